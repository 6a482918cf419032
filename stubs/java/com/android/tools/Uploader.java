package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's log sender (an outside analytics service, not rebuilt): sends
 * nothing.
 */
public class Uploader {

    public static void upload(Context context, int type, Object extra) {
    }
}
