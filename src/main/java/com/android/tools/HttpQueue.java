/*
 * Adds requests to the application's single Volley RequestQueue and cancels them from it, using an
 * optional tag to group requests.
 */
package com.android.tools;

import com.android.volley.Request;
import com.mellevia.reader.AppApplication;

public class HttpQueue {

    public static void addRequest(Request<?> req, Object tag) {
        // A null tag leaves the request untagged, so cancelRequests cannot reach it by tag.
        if (tag != null) {
            req.setTag(tag);
        }
        AppApplication.getInstance().getRequestQueue().add(req);
    }

    public static void cancelRequests(Object tag) {
        AppApplication.getInstance().getRequestQueue().cancelAll(tag);
    }
}
