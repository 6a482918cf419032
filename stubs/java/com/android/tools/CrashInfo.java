package com.android.tools;

/**
 * Stand-in for the analytics SDK's crash record (an outside analytics service, not rebuilt).
 */
public class CrashInfo {
    final Throwable error;

    public CrashInfo(Throwable error) {
        this.error = error;
    }
}
