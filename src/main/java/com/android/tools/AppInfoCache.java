/*
 * Caches the app key and channel pair read from ConfigStore in one static two-element array.
 */
package com.android.tools;

import android.content.Context;
import android.text.TextUtils;

public class AppInfoCache {

    private static String[] cachedInfo = new String[2];

    /**
     * Returns the same shared array on every success, so callers must not modify it. If either
     * slot is empty, both are reloaded. A null context or a null store result gives null, and the
     * stale slots are left as they were.
     */
    public static String[] getAppInfo(Context context) {
        if (TextUtils.isEmpty(cachedInfo[0]) || TextUtils.isEmpty(cachedInfo[1])) {
            if (context != null) {
                String[] info = ConfigStore.getInstance(context).getAppKeyAndChannel();
                if (info != null) {
                    cachedInfo[0] = info[0];
                    cachedInfo[1] = info[1];
                    return cachedInfo;
                }
            }
            return null;
        }
        return cachedInfo;
    }
}
