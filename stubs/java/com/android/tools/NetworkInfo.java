package com.android.tools;

/**
 * Stand-in for the analytics SDK's network send rule that NetworkAwarePolicy reads (an outside
 * analytics service, not rebuilt): never available, so that policy is never active.
 */
public class NetworkInfo {

    public boolean isAvailable() {
        return false;
    }

    public long getMinIntervalMillis() {
        return 0L;
    }
}
