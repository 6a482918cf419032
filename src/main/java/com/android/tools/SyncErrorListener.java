/*
 * Receives request failures for BookUploadTask's upload and ignores them, so a failed sync leaves
 * every book record unchanged.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 同步数据更新失败
 */
class SyncErrorListener implements Response.ErrorListener {
    final BookUploadTask task;

    SyncErrorListener(BookUploadTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
