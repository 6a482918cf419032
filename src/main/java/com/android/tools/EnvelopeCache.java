/*
 * Stores serialized envelopes as files in a directory under the app's files dir. The directory is
 * ".um" unless the caller names another. save writes one timestamped file and trims the oldest
 * files above ten. processFiles walks the stored files through a FileProcessor and deletes the
 * ones it has consumed. Both use UmFileFilter, so only names starting with "um" are touched.
 */
package com.android.tools;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Locale;

/**
 * 保存envelope数据的store
 * 
 */
public class EnvelopeCache {

    private FilenameFilter fileFilter = new UmFileFilter(this);

    private File cacheDir;

    private final int maxFiles = 10;

    public EnvelopeCache(Context context) {
        this(context, ".um");
    }

    public EnvelopeCache(Context context, String storeName) {
        File filesDir = context.getFilesDir();
        this.cacheDir = new File(filesDir, storeName);

        if (!this.cacheDir.exists() || !this.cacheDir.isDirectory()) {
            this.cacheDir.mkdir();
        }
    }

    /**
     * onBegin and onEnd are called only when at least one file exists. A file is deleted when
     * processFile returns true or throws. It is kept only when processFile returns false.
     */
    public void processFiles(FileProcessor callback) {
        File[] files = this.cacheDir.listFiles(fileFilter);
        if (files != null && files.length > 0) {
            callback.onBegin(this.cacheDir);

            int len = files.length;
            for (int i = 0; i < len; i++) {
                try {
                    boolean deleteFile = callback.processFile(files[i]);
                    if (!deleteFile) {
                        continue;
                    }
                } catch (Throwable thr) {
                }
                files[i].delete();
            }

            callback.onEnd(this.cacheDir);
        }
    }

    public void save(byte[] data) {
        
        if (data == null || data.length == 0) {
            return;
        }
        
        // Two saves in the same millisecond produce the same name, and the second write replaces
        // the first.
        String name = String.format(Locale.US, "um_cache_%d.env", System.currentTimeMillis());
        File cacheFile = new File(this.cacheDir, name);
        try {
            FileUtils.writeBytes(cacheFile, data);
        } catch (Exception ex) {

        }

        File[] files = this.cacheDir.listFiles(fileFilter);
        // Path order puts smaller timestamps first when their digit counts match, so the oldest go
        // first. With 12 files, 12 - 10 = 2 are deleted. With exactly 10, none are.
        if (files != null && files.length >= maxFiles) {
            Arrays.sort(files);
            int len = files.length - maxFiles;
            for (int i = 0; i < len; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 
     * @return true when contains cache file.
     */
    public boolean hasPendingFiles() {
        // Lists without the filter, so a file of any name counts.
        File[] files = this.cacheDir.listFiles();
        if (files != null && files.length > 0) {
            return true;
        }
        return false;
    }

}
