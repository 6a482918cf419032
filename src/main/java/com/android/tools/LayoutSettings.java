/*
 * Keeps process-wide display and storage settings. A static block reads the app's external files
 * directory and the status bar height when the class loads. initialize creates the shared instance
 * and registers a receiver for media mount and eject broadcasts. Registration and every such
 * broadcast rerun updateStoragePath, which records whether external storage is readable and
 * writable and points storagePath at the external files directory, falling back to the internal
 * files directory and then the cache directory. getDisplayMetrics2 reads the shared instance, so
 * initialize must run first.
 */
package com.android.tools;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.DisplayMetrics;

public class LayoutSettings {
    static LayoutSettings instance;
    private DisplayMetrics displayMetrics;
    public static int statusBarHeight = -1;
    private BroadcastReceiver mediaReceiver;

    public AlertDialog dialog;
    public static String storagePath;
    public boolean externalAvailable;
    public boolean externalWritable;

    static {
        // If reading the directory throws, both statics keep their defaults (null and -1) until
        // updateStoragePath sets the path.
        try {
            storagePath = AppContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath();
            statusBarHeight = UiHelper.getStatusBarHeight(AppContextHolder.getContext());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static DisplayMetrics getDisplayMetrics2() {
        // The metrics object is fetched only while the field is null and is reused after that.
        if (LayoutSettings.instance.displayMetrics == null) {
            LayoutSettings.instance.displayMetrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
        }
        return LayoutSettings.instance.displayMetrics;
    }

    public static void initialize() {
        if (instance == null) {
            instance = new LayoutSettings();
        }
        // The receiver is registered on every call, including calls made after the instance
        // already exists.
        instance.registerMediaReceiver();
    }

    public void updateStoragePath() {
        String state = Environment.getExternalStorageState();
        // "mounted" means readable and writable, "mounted_ro" means readable only, and any other
        // state marks external storage unavailable.
        if ("mounted".equals(state)) {
            externalWritable = true;
            externalAvailable = true;
        } else if ("mounted_ro".equals(state)) {
            externalAvailable = true;
            externalWritable = false;
        } else {
            externalWritable = false;
            externalAvailable = false;
        }
        // The outer catch covers a failing internal-directory lookup and falls back to the cache
        // directory.
        try {
            if (externalAvailable) {
                try {
                    storagePath = AppContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath();
                } catch (Exception e) {
                    storagePath = AppContextHolder.getContext().getFilesDir().getAbsolutePath();
                }
            } else {
                storagePath = AppContextHolder.getContext().getFilesDir().getAbsolutePath();
            }
        } catch (Exception e) {
            storagePath = AppContextHolder.getContext().getCacheDir().getAbsolutePath();
        }
    }

    public void registerMediaReceiver() {
        mediaReceiver = new MediaMountReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media mount and eject broadcasts carry a file URI, and a filter without a data scheme
        // would not match intents that carry data.
        intentFilter.addDataScheme("file");
        AppContextHolder.getContext().registerReceiver(mediaReceiver, intentFilter);
        updateStoragePath();
    }
}
