/*
 * Holds the SegmentButton it was made for and ignores every segment change, so picking a segment
 * has no effect until another listener is set.
 */
package com.android.tools;

import android.view.View;
import android.widget.TextView;

import com.mellevia.reader.widget.SegmentButton;

/**
 * The listener a SegmentButton has until one is set: it does nothing.
 */
public class DefaultCheckedChangeListener implements OnSegmentCheckedListener {
    final SegmentButton button;

    public DefaultCheckedChangeListener(SegmentButton button) {
        this.button = button;
    }

    @Override
    public void onSegmentChanged(View parent, int index, TextView childView) {
    }
}
