/*
 * When the book sites request fails, this passes null to the sites adapter's setItems. A failed
 * decrypt or parse in BookSitesResponseListener has the same result.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.BookSitesActivity;

public class BookSitesErrorListener implements Response.ErrorListener {

    final BookSitesActivity activity;

    public BookSitesErrorListener(BookSitesActivity activity) {
        super();
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError volleyError) {
        BookSitesActivity.getAdapter(this.activity).setItems(null);
    }
}
