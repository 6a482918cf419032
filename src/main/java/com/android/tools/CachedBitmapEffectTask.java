/*
 * Blurs a bitmap in the background like BitmapEffectTask, but keeps the latest source in the
 * shared static BitmapTaskManager.bitmap and recycles the previously cached one when a different
 * source arrives. If the new source matches the cached one according to BitmapUtils.isSameBitmap,
 * the new source is recycled and null is returned, so no callback fires.
 */
package com.android.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

class CachedBitmapEffectTask extends AsyncTask<Void, Void, Bitmap> {
    Bitmap source;
    int radius;
    Activity activity;
    BitmapCallback callback;

    Bitmap result;

    public CachedBitmapEffectTask(Activity activity, Bitmap source, int radius, BitmapCallback callback) {
        this.activity = activity;
        this.source = source;
        this.radius = radius;
        this.callback = callback;
    }

    protected Bitmap blurWithCache(Void... params) {
        System.currentTimeMillis();
        try {
            if(source != null && BitmapTaskManager.bitmap != null) {
                // A match means the cached bitmap already stands for this source, so the duplicate
                // is freed and delivery is skipped.
                if(BitmapUtils.isSameBitmap(source, BitmapTaskManager.bitmap)) {
                    source.recycle();
                    source = null;
                    return null;
                }
            }

            if(BitmapTaskManager.bitmap != null) {
                BitmapTaskManager.bitmap.recycle();
                BitmapTaskManager.bitmap = null;
            }

            // The task takes ownership of source here: it becomes the cache, and the next task
            // that brings a different bitmap recycles it, so callers must not reuse it afterwards.
            BitmapTaskManager.bitmap = source;
            result = BitmapTaskManager.bitmap.copy(BitmapTaskManager.bitmap.getConfig(), true);
            result = BlurUtils.blur(result, radius, true);
        }
        catch (Exception e) {}
        return result;
    }

    protected void deliverResult(Bitmap bitmap) {
        if (bitmap != null) {
            if (callback != null)
                callback.onBitmapReady(bitmap);
        }

        System.gc();
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return blurWithCache(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }
}
