/*
 * Send policy with a configurable minimum gap since the shared SessionState's last send.
 */
package com.android.tools;

public class IntervalPolicy extends SendPolicy {

    private SessionState sessionState;

    private long         intervalMillis;

    private static long  MIN_INTERVAL_MILLIS = 90000L;

    private static long  MAX_INTERVAL_MILLIS = 24 * 60 * 60 * 1000;

    public IntervalPolicy(SessionState sessionState, long intervalMillis) {
        this.sessionState = sessionState;
        setIntervalMillis(intervalMillis);
    }

    /**
     * Values outside [90000, 86400000] ms fall back to the 90000 minimum, not to the nearest
     * bound. So 30000 becomes 90000, two days also becomes 90000, and 600000 is kept.
     */
    public void setIntervalMillis(long interval) {
        if (interval < MIN_INTERVAL_MILLIS || interval > MAX_INTERVAL_MILLIS) {
            this.intervalMillis = MIN_INTERVAL_MILLIS;
        } else {
            this.intervalMillis = interval;
        }
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        return System.currentTimeMillis() - sessionState.lastSendTimeMillis >= intervalMillis;
    }
}
