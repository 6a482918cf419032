/*
 * Gathers static display helpers: dip and sp to pixel conversion, alpha scaling of a packed ARGB
 * color, system bar sizes looked up from platform dimension resources, and bitmap loading that
 * downsamples to a requested size and retries after out-of-memory errors. Methods that take no
 * Context use the one from AppContextHolder, so that holder must be ready before they run.
 */
package com.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UiHelper {
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static String[] imageSuffixes = new String[] {".jpeg", ".jpg", ".png", ".gif"};
    private static long lastTimestamp = 0L;

    public static int dipToPx(float dip) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 10 dip at density 2.0 gives 20, and the cast
        // drops any fraction.
        return (int)TypedValue.applyDimension(1, dip, AppContextHolder.getContext().getResources().getDisplayMetrics());
    }

    // alphaPercent is 0..100 and scales the color's existing alpha
    public static int withAlpha(int color, int alphaPercent) {
        // For example, 0x80FF0000 with 50 gives alpha 128 * 50 / 100 = 64, while red, green and
        // blue stay unchanged.
        return Color.argb(Color.alpha(color) * alphaPercent / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getNavigationBarWidth(Context context) {
        int identifier = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        // The identifier is 0 when the platform defines no such dimension, and then 0 pixels is
        // returned.
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    public static int dipToPx(Context context, float dip) {
        return (int)TypedValue.applyDimension(1, dip, context.getResources().getDisplayMetrics());
    }

    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, so the sample factor is chosen before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // Without a positive target size the bounds pass is skipped, and the image loads at full
        // resolution.
        if (reqWidth <= 0 || reqHeight <= 0) {
            options.inJustDecodeBounds = false;
        }

        for (int attempt = 0; attempt < 3; ++attempt) {
            Bitmap bitmap = null;

            try {
                if (options.inJustDecodeBounds) {
                    BitmapFactory.decodeFile(imagePath, options);

                    // A 4000x3000 image with a 1000x1000 target gives factors 4 and 3; the larger
                    // one, 4, is used so that both sides fit.
                    int widthSample = (int)Math.ceil((float)options.outWidth / (float)reqWidth);
                    int heightSample = (int)Math.ceil((float)options.outHeight / (float)reqHeight);
                    int sample = Math.max(widthSample, heightSample);
                    // A factor of 1 means no downsampling and is the lowest value kept.
                    options.inSampleSize = Math.max(sample, 1);
                    // Clearing the flag makes any retry skip the bounds pass and reuse the
                    // computed sample size.
                    options.inJustDecodeBounds = false;
                }

                return BitmapFactory.decodeFile(imagePath, options);

            } catch (OutOfMemoryError error) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }

                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception error) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return null;
            }
        }
        return null;
    }

    public static int getNavigationBarHeight(Context context) {
        String name;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, which has its own navigation bar
        // dimension name.
        if (context.getResources().getConfiguration().orientation == 2) {
            name = "navigation_bar_height_landscape";
        } else {
            name = "navigation_bar_height";
        }

        int identifier = context.getResources().getIdentifier(name, "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    public static int spToPx(Context context, float sp) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the user's font scale is applied as well as
        // density.
        return (int)TypedValue.applyDimension(2, sp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reads the platform's internal dimension id through reflection; any failure is
            // logged, and the height stays 0.
            Class dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            height = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }
}
