/*
 * Dispatches messages, on the Looper of the thread that built it, to methods of the activity it
 * holds. Code 1 calls a(false) only while c is true; code 2 calls b and then a_8 on a_6, in that
 * order; any other code goes to the default Handler handling.
 */
package com.android.tools;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public class ReaderHandler extends Handler {

    final FragmentActivity activity;

    public ReaderHandler(FragmentActivity activity) {
        // The no-argument Handler constructor binds to the current thread's Looper and throws if
        // that thread has none.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.c) {
                    activity.a(false);
                }
                break;
            case 2:
                activity.b();
                activity.a_6.a_8();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
