package com.android.tools;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's online-config listener: told the whole key map by ConfigStore2.init.
 */
public interface ConfigChangeCallback {

    void onConfigChanged(JSONObject config);
}
