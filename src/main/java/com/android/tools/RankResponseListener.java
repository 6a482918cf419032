/*
 * Parses a ranking response into RankingListResponse, caches the raw JSON, shows its rankings, and
 * always ends the frame's refresh.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;

class RankResponseListener implements Response.Listener {
    final RankFragment fragment;

    RankResponseListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    public void parseResponse(String response) {
        try {
            // Any exception from parsing, caching or setItems is swallowed, leaving the previous
            // list; a parse failure also leaves the old cache untouched.
            RankingListResponse rankingList = (RankingListResponse) (new Gson()).fromJson(response, RankingListResponse.class);
            DeviceIdReader.setBookstoreSuggestList(this.fragment.context, response);
            this.fragment.adapter.setItems(rankingList.getRankings());
        } catch (Exception e) {
        }

        // Runs after the catch so the spinner stops on bad responses too.
        this.fragment.ptrFrame.refreshComplete();
    }

    @Override
    public void onResponse(Object response) {
        this.parseResponse((String) response);
    }
}
