/*
 * Does the same work as BaseConnectivityReceiver, but for a BaseFragmentActivity. On a
 * connectivity change it releases the font, image, reader and native-ad singletons when offline,
 * or rebinds the config store and requests the uuid config when online, and then calls
 * getNetworkType. On a completed download it marks a matching font record successful. Unlike
 * BaseConnectivityReceiver, it never clears ReaderController preloads, and it uses that class's
 * isDownloadSuccessful for the status query.
 */
package com.android.tools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellevia.reader.activity.BaseFragmentActivity;

public class ConnectivityReceiver extends BroadcastReceiver {

    final BaseFragmentActivity activity;

    public ConnectivityReceiver(BaseFragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            if (!ChannelUtils.isNetworkConnected(context)) {
                FontCacheManager.releaseInstance();
                ImageCacheManager.destroyInstance();
                ReaderCacheManager.destroyInstance();
                NativeAdManager.releaseInstance();
                // The singleton references are dropped first, so this collection request can
                // reclaim their memory.
                System.gc();
            } else {
                ConfigStore2.getInstance().bindActivity(this.activity);
                AdsConfig.requestUuidConfig(activity);
            }
            ChannelUtils.getNetworkType(context);
        } else {
            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                // An id of 0, which is the default for a missing extra, skips the font lookup.
                long downloadId = intent.getLongExtra("extra_download_id", 0);
                if (downloadId != 0) {
                    Resource font = FontRepository.getInstance(activity).findById(downloadId);
                    if (font != null && BaseConnectivityReceiver.isDownloadSuccessful(context, downloadId)) {
                        // A successfully downloaded font is marked with status 8 and saved.
                        font.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                        FontRepository.getInstance(activity).update(font);
                    }
                }
            }
        }
    }
}
