package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the update SDK's download statistics (an outside update service, not rebuilt):
 * records nothing.
 */
public class DownloadStats {

    public static DownloadStats getInstance(Context context) {
        return new DownloadStats();
    }

    public void recordDownload(String type, String version, int progress) {
    }
}
