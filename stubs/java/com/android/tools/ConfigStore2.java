package com.android.tools;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the online-parameter part of the analytics SDK. The keys come from the class path
 * resource online_config.properties, overridden by the system properties online_config.&lt;key&gt;
 * (hostURL and otherURL point ApiUrls at a server); an absent key reads as "". init() reloads
 * them and hands them to every callback.
 */
public class ConfigStore2 {

    private static final ConfigStore2 instance = new ConfigStore2();
    private static final String PREFIX = "online_config.";
    private final List<ConfigChangeCallback> callbacks = new ArrayList<ConfigChangeCallback>();
    private final Map<String, String> params = new HashMap<String, String>();

    public static ConfigStore2 getInstance() {
        return instance;
    }

    private ConfigStore2() {
        load();
    }

    public synchronized void addCallback(ConfigChangeCallback callback) {
        callbacks.add(callback);
    }

    public void init(Context context) {
        load();
        JSONObject config;
        synchronized (this) {
            config = new JSONObject(params);
        }
        for (ConfigChangeCallback callback : new ArrayList<ConfigChangeCallback>(callbacks)) {
            callback.onConfigChanged(config);
        }
    }

    public synchronized String getString(Context context, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public String getConfigParam(Context context, String key) {
        return getString(context, key);
    }

    public void bindActivity(Activity activity) {
    }

    private synchronized void load() {
        Properties props = new Properties();
        try (InputStream in = ConfigStore2.class.getResourceAsStream("/online_config.properties")) {
            if (in != null) {
                props.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith(PREFIX)) {
                props.setProperty(key.substring(PREFIX.length()), System.getProperty(key));
            }
        }
        params.clear();
        for (String key : props.stringPropertyNames()) {
            params.put(key, props.getProperty(key));
        }
    }
}
