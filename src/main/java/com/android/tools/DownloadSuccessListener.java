/*
 * Handles a successful chapter response from DownloadRunnable. It writes the text, with the
 * chapter title as a header, to the cache path. It then saves the chapter, broadcasts it and
 * advances the manager's progress at most once per md5.
 */
package com.android.tools;

import android.content.Intent;

import com.android.volley.Response;

import java.io.InputStreamReader;

class DownloadSuccessListener
        implements Response.Listener<InputStreamReader> {
    final DownloadRunnable runnable;
    final BookChapter bookChapter;
    final String filePath;

    DownloadSuccessListener(DownloadRunnable paramDownloadRunnable,
                            BookChapter paramBookChapter, String paramString) {
        this.runnable = paramDownloadRunnable;
        this.bookChapter = paramBookChapter;
        this.filePath = paramString;
    }

    public void onDownloaded(InputStreamReader paramInputStreamReader) {
        // Nothing happens when the write fails: the chapter is not saved, its md5 is not added and
        // progress stays where it is.
        if (ToastUtil.writeFileWithHeader(filePath,
                bookChapter.getChapterTitle(), paramInputStreamReader)) {
            bookChapter.setStatus(Integer.valueOf(1));
            bookChapter.setFilePath(filePath);
            bookChapter.setUpdateTime(Integer.valueOf(TimeUtil
                    .currentUnixTime()));
            ChapterManager.getInstance(runnable.manager.context).saveChapter(
                    bookChapter);
            Intent localIntent = new Intent("chapter.cache.download.action");
            localIntent.putExtra("com.abifong.mfzsxs.bookid", bookChapter.getId());
            localIntent.putExtra("com.abifong.mfzsxs.booksite_id",
                    bookChapter.getBookSiteId());
            localIntent.putExtra("com.abifong.mfzsxs.chapter_pos",
                    bookChapter.getPos());
            runnable.manager.context.sendBroadcast(localIntent);
            // Skipped when the md5 is already in queuedIds, so a chapter counted earlier, for
            // example by the error listener, is not counted a second time.
            if (runnable.manager.progress != null && !runnable.manager.queuedIds.contains(bookChapter.getMd5())) {
                runnable.manager.progress
                        .setCurrentIndex(Integer.valueOf(
                                runnable.manager.progress.getCurrentIndex()
                                        .intValue() + 1));
                runnable.manager.progress
                        .setUpdateTime(
                                Integer.valueOf(TimeUtil.currentUnixTime()));
                // Using >= clamps any overshoot to endIndex and sets status 2.
                if (runnable.manager.progress.getCurrentIndex()
                        .intValue() >= runnable.manager.progress.getEndIndex()
                        .intValue()) {
                    runnable.manager.progress.setCurrentIndex(runnable.manager.progress.getEndIndex());
                    runnable.manager.progress.setStatus(Integer.valueOf(2));
                }
                BookCacheDownloadManager.getInstance(runnable.manager.context)
                        .update(runnable.manager.progress);
            }
            // Recorded after every successful write, even when progress was not advanced for it.
            runnable.manager.queuedIds.add(bookChapter.getMd5());
        }
    }

    @Override
    public void onResponse(InputStreamReader paramInputStreamReader) {
        onDownloaded(paramInputStreamReader);
    }
}
