/*
 * Success listener for a book detail request. It casts the response to String and discards it, so
 * the result causes no visible change.
 */
package com.android.tools;

import com.android.volley.Response;
import com.mellevia.reader.activity.BookDetailActivity;

public class BookDetailSilentListener implements Response.Listener {

    final BookDetailActivity activity;

    public BookDetailSilentListener(BookDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void onSuccess(String data) {
    }

    @Override
    public void onResponse(Object response) {
        onSuccess((String) response);
    }
}
