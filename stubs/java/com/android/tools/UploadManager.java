package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's upload scheduler (an outside analytics service, not rebuilt):
 * only the context that UploadRunnable reads.
 */
public class UploadManager {
    Context context;
}
