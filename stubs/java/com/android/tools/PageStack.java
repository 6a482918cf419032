package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's page-view tracker (an outside analytics service, not
 * rebuilt): records nothing.
 */
public class PageStack {

    public void push(String pageName) {
    }

    public void pop(String pageName) {
    }

    public void flush(Context context) {
    }

    public void clear() {
    }
}
