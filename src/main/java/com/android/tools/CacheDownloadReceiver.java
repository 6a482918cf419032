/*
 * On each chapter.cache.download.action broadcast, removes any pending message 1000 from the cache
 * activity's handler and posts it again 50 ms later. A burst of broadcasts closer together than 50
 * ms therefore ends in a single refresh.
 */
package com.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellevia.reader.activity.BookCacheActivity;

public class CacheDownloadReceiver extends BroadcastReceiver {

    final BookCacheActivity activity;

    public CacheDownloadReceiver(BookCacheActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("chapter.cache.download.action")) {
            BookCacheActivity.getHandler(activity).removeMessages(1000);
            BookCacheActivity.getHandler(activity).sendEmptyMessageDelayed(1000, 50);
        }
    }
}
