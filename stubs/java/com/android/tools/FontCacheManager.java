package com.android.tools;

import android.app.Activity;

/**
 * Stand-in for an ad SDK's interstitial-ad manager, kept under the app's cache name (an outside
 * ad service, not rebuilt): loads and shows nothing.
 */
public class FontCacheManager {

    public static void show(Activity activity) {
    }

    public static void scheduleLoad(Activity activity) {
    }

    public static void releaseInstance() {
    }
}
