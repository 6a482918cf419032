package com.android.tools;

import java.util.List;

/**
 * Exists for its type argument: getBookSearchRecentList passes getType() to the JSON parser.
 */
final class RecentSearchListType extends BaseRequest<List<String>> {
}
