/*
 * Volley error listener for keyword requests from SearchViewActivity; it does nothing on failure,
 * so the result adapter keeps its current items.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.SearchViewActivity;

public class KeywordErrorListener
  implements Response.ErrorListener
{
  final SearchViewActivity activity;
  
  public KeywordErrorListener(SearchViewActivity paramSearchViewActivity)
  {
    this.activity = paramSearchViewActivity;
  }
  
  public void onErrorResponse(VolleyError paramVolleyError) {}
}
