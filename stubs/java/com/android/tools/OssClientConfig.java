package com.android.tools;

/**
 * Stand-in for the object-storage SDK's client settings (outside code, not served): the local
 * store has no connection, so the time-outs have no use.
 */
public class OssClientConfig {

    public void setConnectionTimeout(int millis) {
    }

    public void setSocketTimeout(int millis) {
    }
}
