/*
 * A Runnable that calls ImageCache.cleanCache with the given file and timestamp, then clears the
 * static ImageCache.cleanTask reference.
 */
package com.android.tools;

import java.io.File;

final class FileDeleteTask
        implements Runnable {

    final long timestamp;
    final File file;

    FileDeleteTask(File file, long timestamp) {
        this.file = file;
        this.timestamp = timestamp;
    }

    public void run() {
        ImageCache.cleanCache(file, timestamp);
        // Cleared after cleanup so the static slot no longer points at a finished task.
        ImageCache.cleanTask = null;
    }
}
