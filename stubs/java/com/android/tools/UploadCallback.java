package com.android.tools;

/**
 * Stand-in for the object-storage SDK's upload callback (outside code, not served).
 */
public abstract class UploadCallback {

    public abstract void onSuccess(String key);

    public abstract void onProgress(String key, int current, int total);

    public abstract void onFailure(String key, StorageException error);
}
