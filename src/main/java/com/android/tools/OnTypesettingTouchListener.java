/*
 * Callback pair for page touches, each handed the raw MotionEvent and returning a boolean.
 */
package com.android.tools;

import android.view.MotionEvent;

/**
 * Told by BookPageView of a tap in the middle of the page, and of a touch while there is no text.
 */
public interface OnTypesettingTouchListener {
    boolean onTextTap(MotionEvent event);

    boolean onTextLongPress(MotionEvent event);
}
