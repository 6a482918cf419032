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
        // On any network error the adapter gets null, replacing any cached list being shown.
        this.fragment.adapter.setItems(null);
        this.fragment.ptrFrame.refreshComplete();
    }
}
