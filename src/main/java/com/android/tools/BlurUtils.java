/*
 * Blurs a bitmap in place and tries the native blur first. A static flag records when that library
 * cannot be linked, so later calls go straight to the Java path. The Java path copies the pixels
 * into an int array, runs three horizontal-then-vertical box passes that ping-pong between two
 * arrays, and writes the result back.
 */
package com.android.tools;

import android.graphics.Bitmap;

import com.mellevia.imageblurring.jni.ImageBlur;

public class BlurUtils {
    /**
     * Set on the first LinkageError, such as a missing native library, and never cleared.
     */
    private static boolean nativeMissing;

    /**
     * Blurs with the native ImageBlur library, or, where that library is absent, with a box blur
     * in Java (three passes come close to a gaussian). With canReuseInBitmap false the bitmap is
     * copied first.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (!canReuseInBitmap)
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        // Comes after the copy, so even a radius below 1 hands back a fresh bitmap when reuse is
        // off.
        if (radius < 1)
            return bitmap;
        if (!nativeMissing) {
            try {
                ImageBlur.blurBitMap(bitmap, radius);
                return bitmap;
            } catch (LinkageError e) {
                nativeMissing = true;
            }
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes tmp (rows of length w, step 1); the vertical pass writes
            // back into pixels (columns of length h, step w), so every pass ends in pixels.
            boxBlur(pixels, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one direction (step apart),
     * for every line (lineStep apart); edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        // Running sums over a window of 2r+1 pixels; with radius 2 the divisor is 5, and the
        // integer division truncates.
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Primes the window for position 0; indexes are clamped, so the first pixel is
                // counted again for each of the r places before it.
                int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
                // Alpha is shifted with >>> so the top byte is not sign-extended.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                // Slides the window by adding the pixel r+1 ahead and dropping the one r behind,
                // both clamped; with r = 2, after i = 0 the window [-2, 2] becomes [-1, 3].
                int p = in[base + Math.min(i + radius + 1, len - 1) * step];
                int q = in[base + Math.max(i - radius, 0) * step];
                a += (p >>> 24) - (q >>> 24);
                r += ((p >> 16) & 0xFF) - ((q >> 16) & 0xFF);
                g += ((p >> 8) & 0xFF) - ((q >> 8) & 0xFF);
                b += (p & 0xFF) - (q & 0xFF);
            }
        }
    }
}
