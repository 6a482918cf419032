/*
 * Runs bitmap effect tasks and keeps at most one tracked CachedBitmapEffectTask at a time in
 * static state. startProcessing cancels the previous tracked task before it launches a new one,
 * and release recycles the shared bitmap and cancels the tracked task.
 */
package com.android.tools;

import android.app.Activity;
import android.graphics.Bitmap;

public class BitmapTaskManager {

    static Bitmap bitmap;
    private static CachedBitmapEffectTask task;
    private static final String TAG = BitmapTaskManager.class.getName();

    public static void release() {
        // Any exception from recycling or cancelling is swallowed, so release never throws.
        try {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }

        } catch (Exception e) {
        }
    }

    public static void startProcessing(Activity context, Bitmap bg, int offset,
                                       BitmapCallback callback) {

        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }

        // Stored so that the next startProcessing or release can cancel it.
        task = new CachedBitmapEffectTask(context, bg, offset, callback);
        task.execute();

    }

    public static void startProcessingAlt(Activity context, Bitmap bg,
                                          int offset, BitmapCallback callback) {

        // This task is local and never stored, so neither release nor a later call can cancel it.
        BitmapEffectTask task = new BitmapEffectTask(context, bg, offset,
                callback);
        task.execute();

    }

}
