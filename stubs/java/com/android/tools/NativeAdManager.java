package com.android.tools;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Stand-in for the ad SDK's native-ad manager of the store lists (an outside ad service, not
 * rebuilt): it never has an ad, so no ad row is inserted.
 */
public class NativeAdManager {
    private static NativeAdManager instance;

    public static NativeAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public static void preload(Activity activity) {
    }

    public static void releaseInstance() {
        instance = null;
    }

    public NativeADDataRef getNativeAd() {
        return null;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
