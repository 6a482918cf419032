/*
 * Runs the chapter caching loop of ChapterCacheManager on its worker thread. It loads the chapters
 * between the progress record's start and end index. For each one it either records an existing
 * cache file or sends a parser request, answered by DownloadSuccessListener or
 * DownloadErrorListener. The progress record, the queuedIds set and the stop and delay flags are
 * shared with those listeners through manager.
 */
package com.android.tools;

import android.content.Intent;

import com.android.volley.RequestTickle;
import com.android.volley.toolbox.VolleyTickle;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

class DownloadRunnable
        implements Runnable {
    final ChapterCacheManager manager;

    DownloadRunnable(ChapterCacheManager paramChapterCacheManager) {
        this.manager = paramChapterCacheManager;
    }

    @Override
    public void run() {
        BookCacheDownloadManager.getInstance(manager.context)
                .resetDownloadingStatus(0);
        // progress must be non-null here, although later steps check it. Using >= treats a record
        // at or past endIndex as finished and clamps it, e.g. currentIndex 12 with endIndex 10
        // becomes 10 with status 2; otherwise status is 1.
        if (manager.progress.getCurrentIndex().intValue() >= manager.progress
                .getEndIndex().intValue()) {
            manager.progress.setCurrentIndex(manager.progress.getEndIndex());
            manager.progress.setStatus(Integer.valueOf(2));
        } else {
            manager.progress.setStatus(Integer.valueOf(1));
        }
        // Chapters come from the record's start to end range whatever their cached state; already
        // cached ones are caught by the exists check below.
        Iterator<BookChapter> chapters = ChapterManager
                .getInstance(manager.context)
                .loadChaptersByBookAndRange(manager.progress.getBooksiteId(),
                        manager.progress.getStartIndex(),
                        manager.progress.getEndIndex()).iterator();
        do {
            if (!chapters.hasNext()) {
                break;
            }
            // The static stopped flag is read before every chapter, so ChapterCacheManager.stopAll
            // ends the loop at its next pass.
            if (ChapterCacheManager.stopped) {
                break;
            }
            final BookChapter bookChapter = chapters.next();
            // Same path layout as ChapterDownloadTask: the book site id as a folder, then pos_md5
            // inside it.
            final String filePath = ChapterCacheManager.ONLINE_BOOKS_DIR
                    + bookChapter.getBookSiteId() + File.separator
                    + bookChapter.getPos() + "_" + bookChapter.getMd5();
            // An existing file counts as done without a request. Here progress advances without
            // checking queuedIds, and the md5 is added afterwards so the listeners skip it.
            if (new File(filePath).exists()) {
                bookChapter.setStatus(Integer.valueOf(1));
                bookChapter.setFilePath(filePath);
                bookChapter.setUpdateTime(Integer.valueOf(TimeUtil
                        .currentUnixTime()));
                ChapterManager.getInstance(manager.context).saveChapter(
                        bookChapter);
                Intent localIntent = new Intent("chapter.cache.download.action");
                localIntent.putExtra("com.abifong.mfzsxs.bookid", bookChapter.getId());
                localIntent.putExtra("com.abifong.mfzsxs.booksite_id",
                        bookChapter.getBookSiteId());
                localIntent.putExtra("com.abifong.mfzsxs.chapter_pos",
                        bookChapter.getPos());
                manager.context.sendBroadcast(localIntent);
                if (manager.progress != null) {
                    manager.progress
                            .setCurrentIndex(Integer.valueOf(manager.progress
                                    .getCurrentIndex().intValue() + 1));
                    manager.progress.setUpdateTime(Integer.valueOf(TimeUtil
                            .currentUnixTime()));
                    if (manager.progress.getCurrentIndex().intValue() >= manager.progress
                            .getEndIndex().intValue()) {
                        manager.progress.setCurrentIndex(manager.progress.getEndIndex());
                        manager.progress.setStatus(Integer.valueOf(2));
                    }
                    BookCacheDownloadManager.getInstance(manager.context)
                            .update(manager.progress);
                }
                manager.queuedIds.add(bookChapter.getMd5());
                continue;
            }
            Map<String, String> requestParams = RequestParams
                    .buildCommonParams();
            requestParams.put("url", bookChapter.getChapterLink());
            // Method 0 is Volley's GET. The listeners get this runnable so they can reach the
            // manager's context, progress and queuedIds.
            ReaderRequest getChapterRequest = new ReaderRequest(
                    0,
                    ApiUrls.parserUrl,
                    requestParams,
                    new DownloadSuccessListener(this, bookChapter,
                            filePath),
                    new DownloadErrorListener(this, bookChapter), true,
                    manager.progress != null);
            RequestTickle requestTickle = VolleyTickle
                    .newRequestTickle(manager.context);
            requestTickle.add(getChapterRequest);
            requestTickle.start();
            // Unless ChapterCacheManager.skipDelay is set, the worker waits 150 ms between
            // chapters; an interrupt only prints the trace, and the loop continues.
            if (!ChapterCacheManager.skipDelay) {
                try {
                    Thread.sleep(150L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (true);
    }
}
