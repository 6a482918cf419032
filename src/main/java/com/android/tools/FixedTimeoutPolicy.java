/*
 * Send policy that allows sending once 15 seconds (15,000 ms) have passed since the shared
 * SessionState's last send.
 */
package com.android.tools;

public class FixedTimeoutPolicy extends SendPolicy {

    private SessionState sessionState;
    private final long   timeoutMillis = 15 * 1000;

    public FixedTimeoutPolicy(SessionState sessionState) {
        this.sessionState = sessionState;
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        return System.currentTimeMillis() - sessionState.lastSendTimeMillis >= 15 * 1000;
    }

}
