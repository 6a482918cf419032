/*
 * Volley success listener for ThreadPoolManager's read-stats report; onResponse forwards the body
 * to handleResponse, which does nothing, so the reply is ignored.
 */
package com.android.tools;

import com.android.volley.Response;

class StatsResponseListener implements Response.Listener<String> {
    final ThreadPoolManager owner;

    StatsResponseListener(ThreadPoolManager owner) {
        this.owner = owner;
    }

    public void handleResponse(String response) {

    }

    @Override
    public void onResponse(String s) {
        handleResponse(s);
    }
}
