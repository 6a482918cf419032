package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the update SDK's check request (an outside update service, not rebuilt): there is
 * no update server, so it always answers "no update".
 */
public class UpdateRequest {

    public UpdateRequest(Context context) {
    }

    public UpdateResponse checkUpdate() {
        return new UpdateResponse();
    }
}
