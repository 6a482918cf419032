package com.android.tools;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's log helper (outside code, not served): writes to logcat.
 */
public class Logger {
    private static final String TAG = "Analytics";

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void error(Throwable error) {
        Log.e(TAG, "", error);
    }
}
