package com.android.tools;

import android.app.Activity;

/**
 * Stand-in for an ad SDK's interstitial-ad manager, kept under the app's cache name (an outside
 * ad service, not rebuilt): loads and shows nothing.
 */
public class ImageCacheManager {

    public static void showAd(Activity activity) {
    }

    public static void loadAd(Activity activity) {
    }

    public static void destroyInstance() {
    }
}
