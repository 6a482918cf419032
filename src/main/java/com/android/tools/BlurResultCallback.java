/*
 * Receives the finished bitmap and shows it on the main activity's drag cover, reaching the
 * activity through the owning BackgroundBlurCallback.
 */
package com.android.tools;

import android.graphics.Bitmap;

import com.mellevia.reader.activity.MainActivity;

class BlurResultCallback implements BitmapCallback {

    final BackgroundBlurCallback owner;

    BlurResultCallback(BackgroundBlurCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        MainActivity.getDragCover(this.owner.activity).setImageBitmap(bitmap);
    }
}
