package com.android.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the update SDK's app identity lookup (an outside update service, not rebuilt):
 * the app has no key for that service; the channel is the manifest's UMENG_CHANNEL.
 */
public class AppInfoUtils {

    public static String getAppKey(Context context) {
        return null;
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
