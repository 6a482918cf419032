/*
 * Builds the parameters sent with each request: the app key, fixed version 1.0, device type
 * Android, a device id from ChannelUtils and the OS release. Each call returns a fresh map, so
 * callers can add keys such as url.
 */
package com.android.tools;

import android.os.Build;

import com.mellevia.reader.AppApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public static Map<String, String> buildCommonParams() {
        Map<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("appid", ApiUrls.appPackageKey);
        commonParams.put("ver", "1.0");
        commonParams.put("devicetype", "Android");
        commonParams.put("uuid", ChannelUtils.getUniqueId(AppApplication.getInstance()));
        commonParams.put("sversion", Build.VERSION.RELEASE);
        return commonParams;
    }
}
