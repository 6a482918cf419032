/*
 * Blurs a mutable copy of a source bitmap on a background thread and hands the blurred bitmap to
 * the callback on the main thread. doInBackground delegates to blurInBackground and onPostExecute
 * to deliverResult, with the result field carrying the bitmap between them.
 */
package com.android.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

class BitmapEffectTask extends AsyncTask<Void, Void, Bitmap> {
    Bitmap source;
    int radius;
    Activity activity;
    BitmapCallback callback;

    Bitmap result;

    public BitmapEffectTask(Activity activity, Bitmap source, int radius, BitmapCallback callback) {
        this.activity = activity;
        this.source = source;
        this.radius = radius;
        this.callback = callback;
    }

    protected Bitmap blurInBackground(Void... voids) {
        System.currentTimeMillis();
        try {
            // Copying first leaves the caller's source bitmap unchanged; any exception leaves
            // result null, so deliverResult skips the callback.
            result = BlurUtils.blur(source.copy(source.getConfig(), true), radius, true);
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
        return blurInBackground(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }
}
