/*
 * Writes debug messages only when logLevel is at least 4; with the level left at 0, debug output
 * is off.
 */
package com.android.tools;

import android.util.Log;

public class LogUtils {
    private final static String TAG = LogUtils.class.getName();

    private static byte logLevel = 0;

    public static void debug(String tag, String message) {
        if(logLevel >= 4)
            Log.d(tag, message);
    }
}
