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
        // Any network error hands null to the adapter, replacing any cached ranking being shown.
        this.fragment.adapter.setItems(null);
        this.fragment.ptrFrame.refreshComplete();
    }
}
