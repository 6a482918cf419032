/*
 * Ignores every error it receives, like BookDetailErrorListener. The stored activity is never
 * read.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.BookDetailActivity;

public class SilentBookDetailErrorListener implements Response.ErrorListener {

    final BookDetailActivity activity;

    public SilentBookDetailErrorListener(BookDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError volleyError) {
    }
}
