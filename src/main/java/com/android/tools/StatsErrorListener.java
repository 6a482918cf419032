/*
 * Volley error listener for ThreadPoolManager's read-stats report; it ignores errors, so a failed
 * report is dropped without a retry.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StatsErrorListener implements Response.ErrorListener {
    final ThreadPoolManager owner;

    StatsErrorListener(ThreadPoolManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
