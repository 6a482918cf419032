/*
 * Takes a Volley string response, passes it through StringCodec.decrypt, and parses the result
 * with Gson into a list of strings. It then hands that list to the owning SearchFragment's
 * fillFavoriteTags.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;

import java.util.List;

class BookListResponseListener2
        implements Response.Listener<String> {
    final SearchFragment owner;

    BookListResponseListener2(SearchFragment paramSearchFragment) {
        owner = paramSearchFragment;
    }

    public void parseResponse(String paramString) {
        // Any exception while decoding or parsing is caught here, and fillFavoriteTags is then not
        // called for that response.
        try {
            List<String> localList = (List) new Gson().fromJson(StringCodec.decrypt(paramString), new ListTypeToken(this).getType());
            this.owner.fillFavoriteTags(localList);
        } catch (Exception localException) {
        }
    }

    @Override
    public void onResponse(String paramString) {
        parseResponse(paramString);
    }
}
