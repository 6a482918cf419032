package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestTickle;

/**
 * Stand-in for VolleyPlus's VolleyTickle: a RequestTickle over the served Volley's HurlStack.
 */
public class VolleyTickle {

    public static RequestTickle newRequestTickle(Context context) {
        return new RequestTickle(new BasicNetwork(new HurlStack()));
    }
}
