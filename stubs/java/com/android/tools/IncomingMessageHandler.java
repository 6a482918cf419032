package com.android.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the update SDK's reply handler of DownloadServiceClient (an outside update
 * service, not rebuilt): the DownloadingService stand-in sends no replies, so it handles none.
 */
class IncomingMessageHandler extends Handler {
    final DownloadServiceClient client;

    IncomingMessageHandler(DownloadServiceClient client) {
        super(Looper.getMainLooper());
        this.client = client;
    }
}
