package com.android.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the support library's package-private activity base that InflaterFactoryCompat
 * extends (outside code; the served support library no longer has it): the dispatch it calls.
 */
abstract class InflaterFactoryBase extends Activity {

    /**
     * The support library's base calls this from onCreateView; nothing in this stub does.
     */
    abstract View dispatchCreateView(View parent, String name, Context context, AttributeSet attrs);
}
