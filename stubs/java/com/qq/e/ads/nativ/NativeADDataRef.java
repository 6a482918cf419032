package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the ad SDK's native-ad data (an outside ad service, not rebuilt): the members the
 * app reads. The NativeAD stand-in never loads an ad, so nothing implements it.
 */
public interface NativeADDataRef {
    String getIconUrl();

    String getImgUrl();

    String getTitle();

    String getDesc();

    int getAPPScore();

    long getDownloadCount();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    void onClicked(View view);

    void onExposured(View view);
}
