package com.android.tools;

/**
 * Stand-in for the analytics SDK's crash callback (an outside analytics service, not rebuilt).
 */
public interface CrashListener {
    void onCrash(Throwable thr);
}
