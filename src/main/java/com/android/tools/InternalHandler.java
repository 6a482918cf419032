/*
 * Bound to the main looper, so finish runs on the UI thread whatever thread posts the message.
 * msg.obj must be a ResultMessage even for codes other than 1, which are ignored.
 */
package com.android.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a BackgroundTask's result on the main thread (message 1).
 */
class InternalHandler extends Handler {
    InternalHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        ResultMessage result = (ResultMessage) msg.obj;
        if (msg.what == 1) {
            result.task.finish(result.data[0]);
        }
    }
}
