/*
 * Static switch plus an ordered array of two HTTP endpoint strings for log upload.
 */
package com.android.tools;

public class UrlConfig2 {

    public static boolean enabled = true;

    public static final String[] logUrls = new String[]{
            "http://alog.umeng.com/app_logs",
            "http://alog.umeng.co/app_logs"
    };
}
