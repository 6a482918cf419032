package com.android.tools;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public abstract class InflaterFactoryCompat extends InflaterFactoryBase {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Let InflaterFactoryBase look first
        View view = dispatchCreateView(parent, name, context, attrs);
        // The base dispatch gets the first chance. The framework fallback is only tried on API 11
        // and above, so on older releases a miss returns null.
        if (view == null && Build.VERSION.SDK_INT >= 11) {
            // If we're running on API 11+, allow super to look
            view =  super.onCreateView(parent, name, context, attrs);
        }
        return view;
    }

}
