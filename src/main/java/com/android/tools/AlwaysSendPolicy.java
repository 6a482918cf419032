/*
 * Send policy that always allows sending, whatever the forcible flag.
 */
package com.android.tools;

public class AlwaysSendPolicy extends SendPolicy {

    public AlwaysSendPolicy() {
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        return true;
    }

}
