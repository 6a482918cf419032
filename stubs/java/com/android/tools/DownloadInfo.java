package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the update SDK's download message holder that ToastRunnable3 and DownloadEntry
 * (copies of that SDK) read; outside code, not served.
 */
public class DownloadInfo {
    public Context context;
    public int messageResId;
}
