/*
 * Handles a successful category response: parses the JSON into BookCategory items, caches the raw
 * text, shows the list, and always ends the frame's refresh.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;

import java.util.List;

class CategoryResponseListener implements Response.Listener {
    final CategoryFragment fragment;

    CategoryResponseListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    public void parseResponse(String response) {
        try {
            // Parsing runs first, so malformed JSON throws before anything is cached or shown, and
            // the catch leaves the old list and cache in place.
            List categories = (List) (new Gson()).fromJson(response, (new CategoryListType(this)).getType());
            DeviceIdReader.setBookstoreCateList(this.fragment.context, response);
            this.fragment.adapter.setItems(categories);
        } catch (Exception e) {
        }

        // Outside the try so the spinner stops even when parsing fails.
        this.fragment.ptrFrame.refreshComplete();
    }

    @Override
    public void onResponse(Object response) {
        this.parseResponse((String) response);
    }
}
