/*
 * Thin wrapper over android.util.Log that drops a message unless the static logLevel is at or
 * below the method's threshold: 0 verbose, 1 debug, 2 info, 4 error. The format methods call
 * String.format only when arguments are passed.
 */
package com.android.tools;

import android.util.Log;

public class AppLog {
    /**
     * Starts at 0, so every method logs, and nothing in this class changes it.
     */
    private static int logLevel = 0;

    public static void debug(String tag, String message) {
        if(logLevel <= 1) {
            Log.d(tag, message);
        }
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        if(logLevel <= 0) {
            Log.v(tag, args.length > 0 ? String.format(format, args) : format);
        }
    }

    public static void info(String tag, String message) {
        if(logLevel <= 2) {
            Log.i(tag, message);
        }
    }

    public static void debugFormat(String tag, String format, Object... args) {
        if(logLevel <= 1) {
            Log.d(tag, args.length > 0 ? String.format(format, args) : format);
        }
    }

    public static void error(String tag, String message) {
        if(logLevel <= 4) {
            Log.e(tag, message);
        }
    }

    public static void infoFormat(String tag, String format, Object... args) {
        if(logLevel <= 2) {
            Log.i(tag, args.length > 0 ? String.format(format, args) : format);
        }
    }
}
