/*
 * Time-window policy: active for windowMillis after construction, and allows sending only once
 * that window has passed, so the two checks are always opposite. With 60000, at +30 s it is active
 * and does not send; at +61 s it is inactive and sends.
 */
package com.android.tools;

public class WindowPolicy extends SendPolicy {

    private long startTimeMillis = 0;

    private long windowMillis;

    public WindowPolicy(int windowMillis) {
        this.windowMillis = windowMillis;
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public boolean isActive() {
        return System.currentTimeMillis() - this.startTimeMillis < windowMillis;
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        return System.currentTimeMillis() - this.startTimeMillis >= windowMillis;
    }
}
