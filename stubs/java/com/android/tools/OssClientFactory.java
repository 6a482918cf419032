package com.android.tools;

/**
 * Stand-in for the object-storage SDK's client factory (outside code, not served).
 */
public class OssClientFactory {

    public static OssClient create() {
        return new OssClient();
    }
}
