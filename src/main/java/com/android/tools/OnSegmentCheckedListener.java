/*
 * Callback that receives the parent view, the tapped segment's index and that segment's TextView.
 */
package com.android.tools;

import android.view.View;
import android.widget.TextView;

/**
 * Told which segment of a SegmentButton was tapped.
 */
public interface OnSegmentCheckedListener {
    void onSegmentChanged(View parent, int index, TextView childView);
}
