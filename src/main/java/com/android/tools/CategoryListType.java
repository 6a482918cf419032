/*
 * Gson type token carrying the generic List<BookCategory> type, which a plain class literal cannot
 * express because of erasure.
 */
package com.android.tools;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CategoryListType extends TypeToken<List<BookCategory>> {
    final CategoryResponseListener owner;

    CategoryListType(CategoryResponseListener owner) {
        this.owner = owner;
    }
}
