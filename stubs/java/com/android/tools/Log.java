package com.android.tools;

/**
 * Stand-in for the promoter ad SDK's log helper that AppContext calls (outside code, not served):
 * writes to logcat.
 */
public class Log {

    public static void d(String message) {
        android.util.Log.d("Promoter", message);
    }
}
