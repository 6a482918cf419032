package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's session tracker (an outside analytics service, not rebuilt):
 * records nothing.
 */
public class ActivityTracker {

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
