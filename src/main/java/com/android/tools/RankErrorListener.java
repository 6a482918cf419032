package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RankErrorListener implements Response.ErrorListener {
    final RankFragment fragment;

    RankErrorListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error keeps the ranking shown; only an empty list lets the empty view show.
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.ptrFrame.refreshComplete();
    }
}
