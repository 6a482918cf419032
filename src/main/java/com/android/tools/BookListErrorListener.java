/*
 * When the ranking book list request fails, this passes null to the rank activity's adapter
 * setItems in place of a book list. No message is shown.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.BookListWithRankActivity;

public class BookListErrorListener implements Response.ErrorListener {

    final BookListWithRankActivity activity;

    public BookListErrorListener(BookListWithRankActivity activity) {
        super();
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError volleyError) {
        BookListWithRankActivity.getAdapter(this.activity).setItems(null);
    }
}
