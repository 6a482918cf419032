/*
 * Handles message code 1000 by capturing the main activity's drag body view at half scale and
 * passing that bitmap and the value 20 to BitmapTaskManager. BlurResultCallback then puts the
 * result on the drag cover.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mellevia.reader.activity.MainActivity;

public class BackgroundBlurCallback implements Handler.Callback {

    final MainActivity activity;

    public BackgroundBlurCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                Bitmap sourceBitmap = BitmapUtils.captureView(MainActivity.getDragBody(this.activity), 0.5f);
                BitmapTaskManager.startProcessing(this.activity, sourceBitmap, 20, new BlurResultCallback(this));
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
