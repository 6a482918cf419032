/*
 * Caches a book's chapters on an AsyncTask background thread. For each chapter ChapterManager
 * lists under flag 0, it either records a file already on disk or sends a parser request. A
 * ChapterSuccessListener or ChapterErrorListener then saves that chapter and advances the shared
 * BookCacheTask progress. The listeners read this task's context and progress fields. The static
 * cancelled flag, set by cancelAll and cleared in onPreExecute, is checked before each chapter.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.RequestTickle;
import com.android.volley.toolbox.VolleyTickle;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChapterDownloadTask extends AsyncTask<Integer, Integer, Integer> {
    private static final String TAG = ChapterDownloadTask.class
            .getName();
    public static final String ONLINE_BOOKS_DIR = LayoutSettings.storagePath
            + "/.Reader_Books" + File.separator + "online_books"
            + File.separator;
    Context context;
    BookCacheTask progress;
    public static int NO_VALUE = -1;

    public static int successCount = 0;
    private static ChapterDownloadTask instance;
    /**
     * Static, so cancelAll stops a running loop before its next chapter; onPreExecute clears it
     * again for the next run.
     */
    private static boolean cancelled = false;
    private static boolean skipDelay = false;

    public static void cancelAll() {
        cancelled = true;
        if (instance != null) {
            instance.cancel(true);
            instance = null;
        }
    }

    public static void setSkipDelay(boolean _skipDelay) {
        skipDelay = _skipDelay;
    }

    /**
     * Returns the static successCount once the loop ends, whether it ran out of chapters or saw
     * cancelled.
     */
    protected Integer downloadChapters(Integer... params) {
        BookCacheDownloadManager.getInstance(context)
                .resetDownloadingStatus(0);
        // Marks the record finished when currentIndex sits one short of endIndex, otherwise sets
        // status 1; the index is recomputed just below in both cases.
        if (progress.getCurrentIndex().intValue() == progress.getEndIndex()
                .intValue() - 1) {
            progress.setCurrentIndex(progress.getEndIndex());
            progress.setStatus(Integer.valueOf(2));
        } else {
            progress.setStatus(Integer.valueOf(1));
        }
        List<BookChapter> chapters = ChapterManager.getInstance(context)
                .loadChaptersByBookAndFlag(progress.getBooksiteId(),
                        Integer.valueOf(0));
        // Progress restarts as endIndex minus the chapters still listed for flag 0. For example,
        // endIndex 100 with 30 such chapters gives currentIndex 70, and each chapter handled then
        // adds one.
        progress.setCurrentIndex(Integer.valueOf(progress.getEndIndex()
                .intValue() - chapters.size()));
        BookCacheDownloadManager.getInstance(context).update(progress);
        Iterator<BookChapter> iterator = chapters.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            if (cancelled) {
                break;
            }
            final BookChapter bookChapter = iterator.next();
            // Cache path is ONLINE_BOOKS_DIR, then the book site id as a folder, then pos and md5
            // joined by an underscore. For example, book site 42, pos 7 and md5 abc give
            // .../online_books/42/7_abc.
            final String filePath = ONLINE_BOOKS_DIR
                    + bookChapter.getBookSiteId() + File.separator
                    + bookChapter.getPos() + "_" + bookChapter.getMd5();
            // A file already on disk counts as done with no request. The chapter is saved with
            // that path, a broadcast carries its id, book site id and pos, and progress advances.
            if (new File(filePath).exists()) {
                bookChapter.setStatus(Integer.valueOf(1));
                bookChapter.setFilePath(filePath);
                bookChapter.setUpdateTime(Integer.valueOf(TimeUtil
                        .currentUnixTime()));
                ChapterManager.getInstance(context).saveChapter(
                        bookChapter);
                Intent downloadingIntent = new Intent(
                        "chapter.cache.download.action");
                downloadingIntent.putExtra("com.abifong.mfzsxs.bookid",
                        bookChapter.getId());
                downloadingIntent.putExtra("com.abifong.mfzsxs.booksite_id",
                        bookChapter.getBookSiteId());
                downloadingIntent.putExtra("com.abifong.mfzsxs.chapter_pos",
                        bookChapter.getPos());
                context.sendBroadcast(downloadingIntent);
                if (progress != null) {
                    progress.setCurrentIndex(Integer.valueOf(progress
                            .getCurrentIndex().intValue() + 1));
                    progress.setUpdateTime(Integer.valueOf(TimeUtil
                            .currentUnixTime()));
                    // Equality check: clamping and status 2 happen only when the count lands
                    // exactly on endIndex, e.g. 99 plus one with endIndex 100.
                    if (progress.getCurrentIndex().intValue() == progress
                            .getEndIndex().intValue()) {
                        progress.setCurrentIndex(progress.getEndIndex());
                        progress.setStatus(Integer.valueOf(2));
                    }
                    BookCacheDownloadManager.getInstance(context)
                            .update(progress);
                }
                continue;
            }
            Map<String, String> requestParams = RequestParams
                    .buildCommonParams();
            requestParams.put("url", bookChapter.getChapterLink());
            // Method 0 is Volley's GET, and the chapter link goes to ApiUrls.parserUrl in the url
            // parameter. Each listener carries this chapter and its target path, so the outcome is
            // recorded for that chapter.
            ReaderRequest getChapterRequest = new ReaderRequest(
                    0,
                    ApiUrls.parserUrl,
                    requestParams,
                    new ChapterSuccessListener(this, bookChapter,
                            filePath),
                    new ChapterErrorListener(this, bookChapter), true,
                    progress != null);
            RequestTickle requestTickle = VolleyTickle
                    .newRequestTickle(context);
            requestTickle.add(getChapterRequest);
            requestTickle.start();
            requestTickle.cancel();
            // The 150 ms pause spaces out requests; setSkipDelay(true) removes it.
            if (!skipDelay) {
                try {
                    Thread.sleep(150L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (true);
        return Integer.valueOf(successCount);
    }

    protected void handleResult(Integer param) {
        super.onPostExecute(param);
    }

    @Override
    protected Integer doInBackground(Integer... paramVarArgs) {
        return downloadChapters(paramVarArgs);
    }

    @Override
    protected void onPostExecute(Integer param) {
        handleResult(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared here so that a cancelAll from an earlier run does not stop this run at its first
        // chapter.
        cancelled = false;
    }
}
