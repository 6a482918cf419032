package com.qq.e.ads.splash;

/**
 * Stand-in for the ad SDK's splash-ad callback (outside code, not served): the callbacks that
 * SplashActivity implements.
 */
public interface SplashADListener {
    void onADDismissed();

    void onADPresent();

    void onNoAD(int errorCode);
}
