/*
 * Error listener for a book detail request. It ignores every error, so no message is shown and no
 * dialog is closed.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.BookDetailActivity;

public class BookDetailErrorListener implements Response.ErrorListener {

    final BookDetailActivity activity;

    public BookDetailErrorListener(BookDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError volleyError) {
    }
}
