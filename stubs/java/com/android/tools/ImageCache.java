package com.android.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;

/**
 * Stand-in for the update SDK's image cache that ImageLoadTask and FileDeleteTask (copies of that
 * SDK) call; an outside service, not rebuilt: it downloads nothing, so only files already in the
 * cache folder are shown.
 */
public class ImageCache {
    public static final String TAG = "ImageCache";
    public static boolean simulateSlowLoad = false;
    public static Runnable cleanTask;

    public static File getCacheFile(Context context, String url) {
        return new File(context.getCacheDir(), Integer.toHexString(url.hashCode()));
    }

    public static void downloadToCache(Context context, String url) {
    }

    public static Drawable decodeDrawable(String path) {
        return Drawable.createFromPath(path);
    }

    public static void cleanCache(File dir, long timestamp) {
    }

    public static void bindDrawable(Context context, ImageView imageView, Drawable drawable, boolean animate,
            ImageLoadCallback callback, Animation animation, boolean circular, String url) {
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
