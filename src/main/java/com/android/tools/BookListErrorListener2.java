/*
 * Volley error callback tied to a SearchFragment request; it keeps the fragment and ignores every
 * error.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BookListErrorListener2
        implements Response.ErrorListener {
    final SearchFragment owner;

    BookListErrorListener2(SearchFragment paramSearchFragment) {
        owner = paramSearchFragment;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
    }
}
