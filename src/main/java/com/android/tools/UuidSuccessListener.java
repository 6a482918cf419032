/*
 * Parses a response into InviteInfo with Gson. A non-zero invite code is stored through
 * DeviceIdReader in StringCodec-encrypted form and is also passed as plain decimal text to
 * AdsConfig.sendRequest. A zero code is skipped, and any exception is swallowed.
 */
package com.android.tools;

import com.google.gson.Gson;

import android.content.Context;

import com.android.volley.Response;

final class UuidSuccessListener implements Response.Listener {

    private final Context context;

    UuidSuccessListener(final Context context) {
        super();
        this.context = context;
    }

    public void handleResult(final String response) {
        try {
            Gson parser = new Gson();
            InviteInfo inviteInfo = parser.fromJson(response, InviteInfo.class);
            int inviteCode = inviteInfo.getInviteCode();
            if (inviteCode != 0) {
                // The code is turned into decimal text first, so 42 becomes the string 42 before
                // it is encrypted.
                DeviceIdReader.setInvitedUserId(context, StringCodec.encrypt("" + inviteCode));
                AdsConfig.sendRequest(context, "" + inviteCode);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(final Object response) {
        this.handleResult((String) response);
    }
}
