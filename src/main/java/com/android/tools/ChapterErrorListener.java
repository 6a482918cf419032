/*
 * Handles a failed chapter request from ChapterDownloadTask. It advances the task's progress so
 * the run can still reach endIndex, then saves the chapter as failed.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChapterErrorListener
        implements Response.ErrorListener {
    final ChapterDownloadTask task;
    final BookChapter bookChapter;

    ChapterErrorListener(ChapterDownloadTask paramChapterDownloadTask,
                         BookChapter paramBookChapter) {
        this.task = paramChapterDownloadTask;
        this.bookChapter = paramBookChapter;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        if (task.progress != null) {
            task.progress
                    .setCurrentIndex(Integer.valueOf(
                            task.progress.getCurrentIndex().intValue() + 1));
            task.progress.setUpdateTime(
                    Integer.valueOf(TimeUtil.currentUnixTime()));
            // Status 2 is set only when the incremented index equals endIndex exactly; an index
            // already past it is not clamped.
            if (task.progress.getCurrentIndex()
                    .intValue() == task.progress.getEndIndex().intValue()) {
                task.progress.setCurrentIndex(task.progress.getEndIndex());
                task.progress.setStatus(Integer.valueOf(2));
            }
            BookCacheDownloadManager.getInstance(task.context)
                    .update(task.progress);
        }
        // The chapter gets status 2 and ChapterManager.DOWNLOAD_FAILED_PATH instead of a file
        // path. It is saved even when the task has no progress record.
        bookChapter.setStatus(Integer.valueOf(2));
        bookChapter.setFilePath(ChapterManager.DOWNLOAD_FAILED_PATH);
        bookChapter.setUpdateTime(Integer.valueOf(TimeUtil.currentUnixTime()));
        ChapterManager.getInstance(task.context).saveChapter(bookChapter);
    }
}
