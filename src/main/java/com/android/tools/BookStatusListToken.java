/*
 * Captures the generic type List<BookStatusItem> for Gson, so SyncResponseListener can parse a
 * JSON array into typed items.
 */
package com.android.tools;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BookStatusListToken extends TypeToken<List<BookStatusItem>> {
    final SyncResponseListener listener;

    BookStatusListToken(SyncResponseListener listener) {
        super();
        this.listener = listener;
    }
}
