/*
 * Parses a paged font list with Gson and saves each font into FontRepository with status -1. It
 * then refills the font list adapter from the repository's fonts of type 0, not from the response
 * list directly.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;
import com.mellevia.reader.activity.FontListActivity;

import java.util.List;

public class FontListResponseListener implements Response.Listener {

    final FontListActivity activity;

    public FontListResponseListener(FontListActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleFontList(final String data) {
        ReadStats.dismissDialogDelayed();
        Gson parser = new Gson();
        PagedResults results = parser.fromJson(data, PagedResults.class);
        List<Resource> typefaces = results.getResults();
        for (final Resource typeface : typefaces) {
            // Each fetched font goes to saveOrUpdate with status -1, whatever status the response
            // gave it.
            typeface.setStatus(-1);
            FontRepository.getInstance(FontListActivity.getActivityContext(this.activity)).saveOrUpdate(typeface);
        }
        FontListActivity.getAdapter(this.activity).setFonts(FontRepository.getInstance(FontListActivity.getActivityContext(this.activity)).findByType(0));
    }

    @Override
    public void onResponse(Object response) {
        handleFontList((String) response);
    }
}
