/*
 * When the config changes, calls AdsConfig.loadGdtIds, then AdsConfig.loadConfig, then
 * ApiUrls.loadHostUrls, each with AppApplication.getInstance(). Neither the JSON argument nor the
 * stored application is read.
 */
package com.android.tools;

import com.mellevia.reader.AppApplication;

import org.json.JSONObject;

public class ConfigRefreshCallback implements ConfigChangeCallback {

    final AppApplication application;

    public ConfigRefreshCallback(AppApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void onConfigChanged(final JSONObject config) {
        AdsConfig.loadGdtIds(AppApplication.getInstance());
        AdsConfig.loadConfig(AppApplication.getInstance());
        ApiUrls.loadHostUrls(AppApplication.getInstance());
    }
}
