/*
 * Runnable that, when run, passes false to the static DownloadingService.a(boolean).
 */
package com.android.tools;

import com.umeng.update.net.DownloadingService;

public class ServiceStopRunnable implements Runnable {
    final DownloadingService service;

    public ServiceStopRunnable(DownloadingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DownloadingService.a(false);
    }
}
