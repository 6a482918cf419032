/*
 * Receives the finished bitmap from a bitmap effect task.
 */
package com.android.tools;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
