/*
 * Handles message code 1000, the code that CacheDownloadReceiver posts, by telling the cache
 * activity's adapter that its data changed. Other codes are ignored, and returning false lets the
 * Handler's own handleMessage still run.
 */
package com.android.tools;

import android.os.Handler;
import android.os.Message;

import com.mellevia.reader.activity.BookCacheActivity;

public class CacheRefreshCallback implements Handler.Callback {

    final BookCacheActivity activity;

    public CacheRefreshCallback(BookCacheActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                BookCacheActivity.getCacheAdapter(activity).notifyDataSetChanged();
                break;
            default:
                break;
        }
        return false;
    }
}
