package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the promoter ad SDK's report store (an outside ad service, not rebuilt): stores
 * nothing.
 */
public class ReportStorage {

    public ReportStorage(Context context) {
    }
}
