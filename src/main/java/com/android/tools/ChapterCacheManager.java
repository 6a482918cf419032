/*
 * Holds the state of one chapter cache run: the context, the BookCacheTask progress record and the
 * md5 set of chapters already counted. start runs DownloadRunnable on a new thread, and that loop
 * reads the static stopped and skipDelay flags on each pass, so stopAll and setSkipDelay affect a
 * run already going.
 */
package com.android.tools;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ChapterCacheManager {
    private static final String TAG = ChapterCacheManager.class
            .getName();
    public static final String ONLINE_BOOKS_DIR = LayoutSettings.storagePath
            + "/.Reader_Books" + File.separator + "online_books"
            + File.separator;
    Context context;
    BookCacheTask progress;
    // md5 of chapters already counted towards the progress
    Set<String> queuedIds = new HashSet<String>();
    private Thread worker;
    private Runnable workRunnable = new DownloadRunnable(this);

    private static ChapterCacheManager instance;
    static boolean stopped = false;
    static boolean skipDelay = false;

    public ChapterCacheManager(Context _context, BookCacheTask _progress) {
        this.context = _context;
        this.progress = _progress;
        instance = this;
    }

    public static void stopAll() {
        stopped = true;
        instance = null;
    }

    public static void setSkipDelay(boolean _skipDelay) {
        skipDelay = _skipDelay;
    }

    /**
     * Each call clears stopped and starts a new thread over the same runnable and progress record.
     */
    public void start() {
        stopped = false;
        worker = new Thread(workRunnable);
        worker.start();
    }
}
