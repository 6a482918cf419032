/*
 * Handles a successful chapter response from ChapterDownloadTask. The reader's text is written to
 * the cache path with the chapter title as a header. The chapter is then saved with that path, a
 * broadcast announces it, and the task's shared progress advances by one.
 */
package com.android.tools;

import android.content.Intent;

import com.android.volley.Response;

import java.io.InputStreamReader;

class ChapterSuccessListener
        implements Response.Listener<InputStreamReader> {
    final ChapterDownloadTask task;
    final BookChapter bookChapter;
    final String filePath;

    ChapterSuccessListener(ChapterDownloadTask paramChapterDownloadTask,
                           BookChapter bookChapter, String filePath) {
        this.task = paramChapterDownloadTask;
        this.bookChapter = bookChapter;
        this.filePath = filePath;
    }

    public void onDownloaded(InputStreamReader paramInputStreamReader) {
        // Everything below depends on writeFileWithHeader returning true. On false the chapter
        // stays unsaved and progress does not move, so the run can finish short of endIndex.
        if (ToastUtil.writeFileWithHeader(filePath,
                bookChapter.getChapterTitle(), paramInputStreamReader)) {
            bookChapter.setStatus(Integer.valueOf(1));
            bookChapter.setFilePath(filePath);
            bookChapter.setUpdateTime(Integer.valueOf(TimeUtil
                    .currentUnixTime()));
            ChapterManager.getInstance(task.context).saveChapter(bookChapter);
            Intent localIntent = new Intent("chapter.cache.download.action");
            // The extras give receivers the chapter id, its book site id and its position.
            localIntent.putExtra("com.abifong.mfzsxs.bookid", bookChapter.getId());
            localIntent.putExtra("com.abifong.mfzsxs.booksite_id",
                    bookChapter.getBookSiteId());
            localIntent.putExtra("com.abifong.mfzsxs.chapter_pos",
                    bookChapter.getPos());
            task.context.sendBroadcast(localIntent);
            if (task.progress != null) {
                task.progress
                        .setCurrentIndex(Integer.valueOf(
                                task.progress.getCurrentIndex().intValue() + 1));
                task.progress.setUpdateTime(
                        Integer.valueOf(TimeUtil.currentUnixTime()));
                // When the count reaches endIndex exactly, status 2 is set, and the update below
                // stores it.
                if (task.progress.getCurrentIndex()
                        .intValue() == task.progress.getEndIndex()
                        .intValue()) {
                    task.progress.setCurrentIndex(task.progress.getEndIndex());
                    task.progress.setStatus(Integer.valueOf(2));
                }
                BookCacheDownloadManager.getInstance(task.context)
                        .update(task.progress);
            }
        }
    }

    @Override
    public void onResponse(InputStreamReader paramInputStreamReader) {
        onDownloaded(paramInputStreamReader);
    }
}
