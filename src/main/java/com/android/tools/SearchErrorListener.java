/*
 * Volley error listener for book searches. It sets hasMore to false, which lets
 * SearchScrollListener send another request the next time the list reaches its end.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.SearchBookByKeywordActivity;

public class SearchErrorListener
  implements Response.ErrorListener
{
  final SearchBookByKeywordActivity activity;
  
  public SearchErrorListener(SearchBookByKeywordActivity paramSearchBookByKeywordActivity)
  {
    this.activity = paramSearchBookByKeywordActivity;
  }
  
  public void onErrorResponse(VolleyError paramVolleyError)
  {
    SearchBookByKeywordActivity.setHasMore(this.activity, false);
  }
}
