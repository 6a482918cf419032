/*
 * Handles two broadcasts for a BaseActivity. On a connectivity change with no network, it releases
 * the image, reader, font and native-ad singletons. When the network is up, it rebinds the config
 * store and requests the uuid config, and it clears ReaderController preloads only for
 * ReadTextActivity. In both cases it then calls getNetworkType. On a download-complete broadcast,
 * it looks up the download id in FontRepository and saves that font with the successful status if
 * the DownloadManager reports success.
 */
package com.android.tools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mellevia.reader.activity.BaseActivity;
import com.mellevia.reader.activity.ReadTextActivity;

public class BaseConnectivityReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    public BaseConnectivityReceiver(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            if (!ChannelUtils.isNetworkConnected(context)) {
                ImageCacheManager.destroyInstance();
                ReaderCacheManager.destroyInstance();
                FontCacheManager.releaseInstance();
                NativeAdManager.releaseInstance();
                System.gc();
            } else {
                ConfigStore2.getInstance().bindActivity(this.activity);
                AdsConfig.requestUuidConfig(this.activity);
                // Class names are compared exactly, so a subclass of ReadTextActivity does not
                // clear the preloads.
                if (this.activity.getClass().getName().equals(ReadTextActivity.class.getName())) {
                    ReaderController.getInstance().clearPreloaded();
                }
            }
            ChannelUtils.getNetworkType(context);
        } else {
            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                // 0 is the default when the extra is missing, so an id of 0 is treated as no
                // download.
                long downloadId = intent.getLongExtra("extra_download_id", 0);
                if (downloadId != 0) {
                    Resource font = FontRepository.getInstance(activity).findById(downloadId);
                    if (font != null && isDownloadSuccessful(context, downloadId)) {
                        // A matching, successfully downloaded font resource is marked with status 8
                        // and saved. Unknown ids are skipped.
                        font.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                        FontRepository.getInstance(activity).update(font);
                    }
                }
            }
        }
    }

    /**
     * Queries the DownloadManager for this one id. It returns true only if a row exists and its
     * status column equals STATUS_SUCCESSFUL, and the finally block closes the cursor on every
     * path. ConnectivityReceiver also uses it.
     */
    static boolean isDownloadSuccessful(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        try {
            return c.moveToFirst()
                    && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            c.close();
        }
    }
}
