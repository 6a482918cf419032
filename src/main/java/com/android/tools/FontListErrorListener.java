/*
 * Ignores failures of the font list request, so the adapter keeps the fonts it already had and no
 * message is shown.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.FontListActivity;

public class FontListErrorListener implements Response.ErrorListener {

    final FontListActivity activity;

    public FontListErrorListener(FontListActivity activity) {
        super();
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError volleyError) {

    }
}
