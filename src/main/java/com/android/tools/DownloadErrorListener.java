/*
 * Handles a failed chapter request from DownloadRunnable. It broadcasts the chapter as handled and
 * advances the manager's progress at most once per chapter md5. It then saves the chapter with
 * status 2 and ChapterManager.DOWNLOAD_FAILED_PATH.
 */
package com.android.tools;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DownloadErrorListener
        implements Response.ErrorListener {
    final DownloadRunnable runnable;
    final BookChapter bookChapter;

    DownloadErrorListener(DownloadRunnable paramDownloadRunnable,
                          BookChapter paramBookChapter) {
        this.runnable = paramDownloadRunnable;
        this.bookChapter = paramBookChapter;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        Intent localIntent = new Intent("chapter.cache.download.action");
        localIntent.putExtra("com.abifong.mfzsxs.bookid", bookChapter.getId());
        localIntent.putExtra("com.abifong.mfzsxs.booksite_id",
                bookChapter.getBookSiteId());
        localIntent.putExtra("com.abifong.mfzsxs.chapter_pos", bookChapter.getPos());
        runnable.manager.context.sendBroadcast(localIntent);
        // queuedIds prevents double counting: a chapter whose md5 was already counted by the
        // runnable or by another callback leaves currentIndex unchanged.
        if (runnable.manager.progress != null && !runnable.manager.queuedIds.contains(bookChapter.getMd5())) {
            runnable.manager.progress
                    .setCurrentIndex(
                            Integer.valueOf(
                                    runnable.manager.progress.getCurrentIndex().intValue() + 1));
            runnable.manager.progress.setUpdateTime(
                    Integer.valueOf(TimeUtil.currentUnixTime()));
            // Using >= clamps any overshoot, e.g. currentIndex 11 with endIndex 10 is set back to
            // 10 with status 2.
            if (runnable.manager.progress.getCurrentIndex()
                    .intValue() >= runnable.manager.progress.getEndIndex()
                    .intValue()) {
                runnable.manager.progress.setCurrentIndex(
                        runnable.manager.progress.getEndIndex());
                runnable.manager.progress.setStatus(Integer.valueOf(2));
            }
            BookCacheDownloadManager.getInstance(runnable.manager.context)
                    .update(runnable.manager.progress);
        }
        // Added whether or not progress moved, so a later callback for the same md5 is not counted
        // again.
        runnable.manager.queuedIds.add(bookChapter.getMd5());
        bookChapter.setStatus(Integer.valueOf(2));
        bookChapter.setFilePath(ChapterManager.DOWNLOAD_FAILED_PATH);
        bookChapter.setUpdateTime(Integer.valueOf(TimeUtil.currentUnixTime()));
        ChapterManager.getInstance(runnable.manager.context).saveChapter(
                bookChapter);
    }
}
