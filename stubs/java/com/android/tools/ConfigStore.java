package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's stored identity (an outside analytics service, not rebuilt):
 * it holds no stored device id and no app key, so both answers are null.
 */
public class ConfigStore {

    public static ConfigStore getInstance(Context context) {
        return new ConfigStore();
    }

    public String getDeviceId() {
        return null;
    }

    public String[] getAppKeyAndChannel() {
        return null;
    }
}
