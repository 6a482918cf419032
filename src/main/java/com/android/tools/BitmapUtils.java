/*
 * Bitmap helpers: one draws a view into a new scaled bitmap, the other tests two bitmaps for equal
 * size and identical pixels.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {
    public static Bitmap captureView(View v, float scale) {
        // Returns null for a missing view, or for one not yet laid out with a positive width and
        // height.
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0)
            return null;
        // Each size is scaled and truncated: a 201 by 100 view at scale 0.5 gives a 100 by 50
        // bitmap, and the canvas scale below makes the whole view fit.
        Bitmap b = Bitmap.createBitmap((int) (v.getWidth() * scale),
                (int) (v.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.scale(scale, scale);
        v.draw(canvas);
        return b;
    }

    public static boolean isSameBitmap(Bitmap src, Bitmap dst) {
        // Both bitmaps must be non-null; different sizes return false before any pixel is read.
        if (src.getWidth() != dst.getWidth()
                || src.getHeight() != dst.getHeight())
            return false;
        // Compares every pixel with getPixel and stops at the first mismatch, so the cost grows
        // with width times height.
        for (int i = 0; i < src.getWidth(); i++) {
            for (int j = 0; j < src.getHeight(); j++) {
                if (src.getPixel(i, j) != dst.getPixel(i, j))
                    return false;
            }
        }
        return true;
    }
}
