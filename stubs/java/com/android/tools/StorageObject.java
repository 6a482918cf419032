package com.android.tools;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the object-storage SDK's object (outside code, not served): an upload writes the
 * data to the object's file in its bucket folder, on a thread of its own, and reports to the
 * callback there.
 */
public class StorageObject {
    private final File file;
    private final String key;
    private byte[] data;

    StorageObject(File bucket, String key) {
        this.file = new File(bucket, key);
        this.key = key;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
    }

    public void uploadInBackground(final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    file.getParentFile().mkdirs();
                    FileUtils.writeBytes(file, data);
                    callback.onProgress(key, data.length, data.length);
                    callback.onSuccess(key);
                } catch (IOException e) {
                    callback.onFailure(key, new StorageException(e));
                }
            }
        }).start();
    }
}
