package com.android.tools;

/**
 * Send policy that allows sending once 24 hours have passed since the last send in the shared
 * SessionState.
 */
public class DailyPolicy extends SendPolicy {

    private SessionState sessionState;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private long         intervalMillis = 24 * 60 * 60 * 1000;

    public DailyPolicy(SessionState sessionState) {
        this.sessionState = sessionState;
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        return System.currentTimeMillis() - sessionState.lastSendTimeMillis >= intervalMillis;
    }

}
