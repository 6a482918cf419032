/*
 * Gson type token capturing List<BookCategory> for generic deserialization.
 */
package com.android.tools;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class FragmentListTypeToken extends TypeToken<List<BookCategory>> {
}
