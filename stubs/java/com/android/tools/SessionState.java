package com.android.tools;

/**
 * Stand-in for the analytics SDK's send state that its send policies read (an outside analytics
 * service, not rebuilt).
 */
public class SessionState {
    public long lastSendTimeMillis;
}
