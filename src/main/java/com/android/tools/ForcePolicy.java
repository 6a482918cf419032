/*
 * Send policy that allows sending only when the caller marks the send as forcible.
 */
package com.android.tools;

public class ForcePolicy extends SendPolicy {

    @Override
    public boolean shouldSend(boolean forcible) {
        return forcible == true;
    }

}
