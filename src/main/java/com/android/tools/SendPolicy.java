/*
 * Base send policy: always active and always allows sending. Subclasses override one or both
 * checks.
 */
package com.android.tools;

public class SendPolicy {

    public boolean isActive() {
        return true;
    }

    public boolean shouldSend(boolean forcible) {
        return true;
    }
}
