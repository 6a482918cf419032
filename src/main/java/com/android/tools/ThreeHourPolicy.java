/*
 * Send policy that allows sending once three hours (10,800,000 ms) have passed since the shared
 * SessionState's last send.
 */
package com.android.tools;

public class ThreeHourPolicy extends SendPolicy {

    private SessionState sessionState;

    private final long   intervalMillis = 3 * 60 * 60 * 1000;

    public ThreeHourPolicy(SessionState sessionState) {
        this.sessionState = sessionState;
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        return System.currentTimeMillis() - sessionState.lastSendTimeMillis >= 3 * 60 * 60 * 1000;
    }

}
