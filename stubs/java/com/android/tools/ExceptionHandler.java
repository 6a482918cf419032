package com.android.tools;

/**
 * Stand-in for the analytics SDK's crash catcher (an outside analytics service, not rebuilt): it
 * installs no global handler, so its listener is never called.
 */
public class ExceptionHandler {
    private CrashListener crashListener;

    public void setCrashListener(CrashListener listener) {
        this.crashListener = listener;
    }
}
