package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CategoryErrorListener implements Response.ErrorListener {
    final CategoryFragment fragment;

    CategoryErrorListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error keeps the list shown; only an empty list lets the empty view show.
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.ptrFrame.refreshComplete();
    }
}
