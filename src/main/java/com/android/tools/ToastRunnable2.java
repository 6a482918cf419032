/*
 * Shows the given message as a short Toast when run, using the context from
 * DownloadingService.a_3. Toast needs a Looper thread, so run this on the main thread.
 */
package com.android.tools;

import android.widget.Toast;

import com.umeng.update.net.DownloadingService;

public class ToastRunnable2 implements Runnable {
    final DownloadingService service;
    final String message;

    public ToastRunnable2(DownloadingService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(DownloadingService.a_3(service), message, Toast.LENGTH_SHORT).show();
    }
}
