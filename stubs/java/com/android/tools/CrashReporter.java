package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's crash uploader (an outside analytics service, not rebuilt):
 * records and sends nothing.
 */
public class CrashReporter {

    public static CrashReporter getInstance(Context context) {
        return new CrashReporter();
    }

    public void report(CrashInfo info) {
    }

    public void flush() {
    }
}
