/*
 * Handles a failed chapter request started by ChapterLoader. It records the failure on the chapter
 * through ChapterManager, optionally broadcasts completion, and marks the loader done.
 */
package com.android.tools;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChapterDownloadErrorListener implements Response.ErrorListener {
    final ChapterLoader task;

    ChapterDownloadErrorListener(ChapterLoader task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        // Status 2 together with DOWNLOAD_FAILED_PATH is the failure record; the success listeners
        // use status 1 and the real file path.
        task.chapter.setStatus(2);
        task.chapter.setFilePath(ChapterManager.DOWNLOAD_FAILED_PATH);
        task.chapter.setUpdateTime(TimeUtil.currentUnixTime());
        ChapterManager.getInstance(task.context).saveChapter(task.chapter);

        // The same finished action is sent on failure as on success, so receivers must check the
        // saved chapter's status to tell the two apart.
        if (task.notifyOnFinish) {
            Intent broadcastIntent = new Intent("chapter.download.finished");
            broadcastIntent.putExtra("com.abifong.mfzsxs.bookid", task.chapter.getId());
            broadcastIntent.putExtra("com.abifong.mfzsxs.booksite_id", task.chapter.getBookSiteId());
            broadcastIntent.putExtra("com.abifong.mfzsxs.chapter_pos", task.chapter.getPos());
            task.context.sendBroadcast(broadcastIntent);
        }
        // Set last, after the chapter has been saved.
        task.downloaded = true;
    }
}
