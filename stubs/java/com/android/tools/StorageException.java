package com.android.tools;

/**
 * Stand-in for the object-storage SDK's failure (outside code, not served).
 */
public class StorageException extends Exception {

    public StorageException(Throwable cause) {
        super(cause);
    }
}
