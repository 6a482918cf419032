/*
 * Process-wide static settings and lazily resolved identifiers shared across the package. Device
 * and secondary ids are fetched on first request and cached in static fields. An empty result is
 * not cached, so the lookup is tried again on the next call.
 */
package com.android.tools;

import android.content.Context;
import android.text.TextUtils;

public class AppConfig {

    private static String         deviceId      = null;

    private static String         secondaryId   = null;

    public static String          appKey        = null;

    public static String          appChannel    = null;

    public static String          sessionId     = "";

    public static String          wrapperName   = "";

    public static boolean         debugEnabled  = false;

    private static double[]       location      = null;

    public static boolean         pageTrackingEnabled = true;

    public static boolean         updateCheckEnabled = true;

    public static boolean         cacheEnabled = true;

    public static boolean         legacyPolicyEnabled = true;

    public static int sdkVersionMode = 0;

    public static int sendPolicy;

    /**
     * 30000 ms, that is, 30 seconds.
     */
    public static long            sessionIntervalMillis = 30000L;

    public static String getSdkVersion() {
        // Chooses between two fixed version strings. Only a mode of exactly 1 selects the longer
        // one.
        return sdkVersionMode == 1 ? "5.6.4.0" : "5.6.4";
    }

    /**
     * Tries ChannelUtils first and falls back to ConfigStore only when that yields null or empty.
     * If both are empty, the value returned is empty and the next call repeats both lookups.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(AppConfig.deviceId)) {
            AppConfig.deviceId = ChannelUtils.getDeviceId2(context);
            if (TextUtils.isEmpty(AppConfig.deviceId)) {
                AppConfig.deviceId = ConfigStore.getInstance(context).getDeviceId();
            }
        }

        return AppConfig.deviceId;
    }

    public static void setDebugEnabled(boolean debug) {
        AppConfig.debugEnabled = debug;
    }

    public static double[] getLocation() {
        return AppConfig.location;
    }

    public static String getSecondaryId(Context context) {
        if (TextUtils.isEmpty(AppConfig.secondaryId)) {
            AppConfig.secondaryId = ChannelUtils.getUniqueId(context);
        }

        return AppConfig.secondaryId;
    }

}
