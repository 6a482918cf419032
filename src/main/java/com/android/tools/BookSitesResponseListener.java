/*
 * Decrypts a book detail response with StringCodec, parses it into BookInfo3 with Gson and shows
 * only its book sites in the sites activity's adapter. The delayed dialog dismissal is requested
 * first.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;
import com.mellevia.reader.activity.BookSitesActivity;

public class BookSitesResponseListener implements Response.Listener {

    final BookSitesActivity activity;

    public BookSitesResponseListener(BookSitesActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleBookSites(final String data) {
        ReadStats.dismissDialogDelayed();
        try {
            String decryptedData = StringCodec.decrypt(data);
            Gson parser = new Gson();
            BookInfo3 bookInfo = parser.fromJson(decryptedData, BookInfo3.class);
            BookSitesActivity.getAdapter(this.activity).setItems(bookInfo.getBooksites());
        } catch (Exception e) {
            BookSitesActivity.getAdapter(this.activity).setItems(null);
        }
    }

    @Override
    public void onResponse(Object response) {
        handleBookSites((String) response);
    }
}
