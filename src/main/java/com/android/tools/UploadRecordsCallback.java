/*
 * Callback for ThreadPoolManager.uploadRecords: on success it saves the number of records uploaded
 * as the baseline for the next threshold check. Progress and failure are ignored, so after a
 * failure the baseline is unchanged and the next ThreadPoolManager construction may upload again.
 */
package com.android.tools;

import com.mellevia.reader.AppApplication;

class UploadRecordsCallback extends UploadCallback {
    final ThreadPoolManager owner;
    final int uploadCount;

    UploadRecordsCallback(ThreadPoolManager owner, int uploadCount) {
        this.owner = owner;
        this.uploadCount = uploadCount;
    }

    @Override
    public void onSuccess(String key) {
        ChannelUtils.putIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.upload_total_count", uploadCount);
    }

    @Override
    public void onProgress(String key, int current, int total) {

    }

    @Override
    public void onFailure(String key, StorageException error) {

    }
}
