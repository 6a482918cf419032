package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point (an outside push service, not rebuilt): does nothing.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The JPush SDK starts its push service here.
     */
    public static void init(Context context) {
    }
}
