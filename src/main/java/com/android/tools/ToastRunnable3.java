/*
 * A Runnable that shows a short toast of the string whose resource id the given DownloadInfo
 * holds, using that DownloadInfo's context.
 */
package com.android.tools;

import android.widget.Toast;

class ToastRunnable3 implements Runnable {
    final DownloadInfo downloadInfo;

    ToastRunnable3(final DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        Toast.makeText(this.downloadInfo.context, ResourceUtils.getString(this.downloadInfo.messageResId), 0).show();
    }
}
