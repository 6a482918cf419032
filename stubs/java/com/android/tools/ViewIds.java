package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the update SDK's notification view ids (outside code, not served); the app ships
 * none of that SDK's layouts, so these are the framework's ids.
 */
public class ViewIds {

    public static int actionButtonId(Context context) {
        return android.R.id.button1;
    }

    public static int cancelButtonId(Context context) {
        return android.R.id.button2;
    }

    public static int progressBarId(Context context) {
        return android.R.id.progress;
    }

    public static int contentTextId(Context context) {
        return android.R.id.text1;
    }

    public static int titleId(Context context) {
        return android.R.id.title;
    }
}
