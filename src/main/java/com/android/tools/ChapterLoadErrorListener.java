/*
 * Records a failed ChapterLoadTask request as status 2 with DOWNLOAD_FAILED_PATH and marks the
 * task done. Unlike ChapterDownloadErrorListener, it sends no finished broadcast, even when
 * notifyOnFinish is set.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChapterLoadErrorListener implements Response.ErrorListener {
    final ChapterLoadTask task;

    ChapterLoadErrorListener(ChapterLoadTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        task.chapter.setStatus(2);
        task.chapter.setFilePath(ChapterManager.DOWNLOAD_FAILED_PATH);
        task.chapter.setUpdateTime(TimeUtil.currentUnixTime());
        ChapterManager.getInstance(task.context).saveChapter(task.chapter);

        task.downloaded = true;
    }
}
