/*
 * Parses a settings response into a TimeStatus with Gson. A non-zero status clears the stored
 * invited user id. Status 0 copies the response's times into AdsConfig and sets lastShowTime to
 * the local current Unix time. Any exception is swallowed.
 */
package com.android.tools;

import com.google.gson.Gson;

import android.content.Context;

import com.android.volley.Response;

final class ConfigSuccessListener implements Response.Listener {

    private final Context context;

    ConfigSuccessListener(final Context context) {
        super();
        this.context = context;
    }

    public void handleSettings(final String response) {
        try {
            Gson parser = new Gson();
            TimeStatus timeStatus = parser.fromJson(response, TimeStatus.class);
            int status = timeStatus.getStatus();
            if (status != 0) {
                DeviceIdReader.setInvitedUserId(context, "");
            } else {
                // The values map as follows: current time to sessionStartTime, start time to
                // lastFetchTime, and end time to showInterval.
                AdsConfig.sessionStartTime = timeStatus.getCurTime();
                AdsConfig.lastShowTime = TimeUtil.currentUnixTime();
                AdsConfig.lastFetchTime = timeStatus.getStartTime();
                AdsConfig.showInterval = timeStatus.getEndTime();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(final Object response) {
        this.handleSettings((String) response);
    }
}
