/*
 * Ignores every error from the request it is attached to.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UuidErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
