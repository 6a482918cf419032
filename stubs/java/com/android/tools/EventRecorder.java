package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's event log (an outside analytics service, not rebuilt): records
 * nothing.
 */
public class EventRecorder {

    public EventRecorder(Context context) {
    }

    public void record(String eventId, String label, long duration, int value) {
    }
}
