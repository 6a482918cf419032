/*
 * Runnable that hands the holding UploadManager's context to Uploader.upload.
 */
package com.android.tools;

class UploadRunnable implements Runnable {

    final UploadManager holder;
    UploadRunnable(UploadManager holder) {
        this.holder = holder;
    }
    
    @Override
    public void run() {
        Uploader.upload(holder.context, 2, null);
    }
}
