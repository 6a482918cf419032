package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the promoter ad SDK's network report settings (an outside ad service, not
 * rebuilt): takes the labels and reports nothing.
 */
public class NetworkReportConfig extends ReportConfig {
    public void init(Context context, NetworkLabels labels) {
    }
}
