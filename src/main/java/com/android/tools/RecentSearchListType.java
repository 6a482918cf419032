/*
 * Gson TypeToken that keeps the List<String> type at runtime, so the recent-search JSON
 * deserializes into a list of strings.
 */
package com.android.tools;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class RecentSearchListType extends TypeToken<List<String>> {
}
