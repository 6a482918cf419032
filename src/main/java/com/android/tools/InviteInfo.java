/*
 * Serializable reply that carries an integer invite code; status and ad_show_type are stored
 * without getters.
 */
package com.android.tools;

import java.io.Serializable;

public class InviteInfo implements Serializable {
    private int status;
    private int invite_code;
    private int ad_show_type;

    public int getInviteCode() {
        return invite_code;
    }
}
