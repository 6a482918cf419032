/*
 * Subclassing TypeToken keeps the List<String> type argument at runtime, so Gson builds a typed
 * string list.
 */
package com.android.tools;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ListTypeToken extends TypeToken<List<String>>
{
    final BookListResponseListener2 outer;

    ListTypeToken(BookListResponseListener2 paramBookListResponseListener2)
    {
        this.outer = paramBookListResponseListener2;
    }
}
