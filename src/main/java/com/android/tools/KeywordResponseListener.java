/*
 * Handles a keyword response for SearchViewActivity. The body goes through StringCodec.decrypt and
 * is parsed by Gson as a list of strings, which then goes to the result adapter. onResponse casts
 * the raw object to String and hands it to handleResponse.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;
import com.mellevia.reader.activity.SearchViewActivity;

import java.util.List;

public class KeywordResponseListener
  implements Response.Listener
{
  final SearchViewActivity activity;
  
  public KeywordResponseListener(SearchViewActivity paramSearchViewActivity)
  {
    this.activity = paramSearchViewActivity;
  }
  
  public void handleResponse(String paramString)
  {
    try
    {
      List localList = (List)new Gson().fromJson(StringCodec.decrypt(paramString), new KeywordListTypeToken(this).getType());
      // An empty list leaves the adapter's items unchanged.
      if (localList.size() > 0) {
        SearchViewActivity.getResultAdapter(this.activity).setItems(localList);
      }
    }
    catch (Exception localException)
    {
      // Any decode or parse failure passes null to setItems; so does a null list, which makes
      // size() throw inside the try.
      SearchViewActivity.getResultAdapter(this.activity).setItems(null);
    }
  }
  
  public void onResponse(Object paramObject)
  {
    handleResponse((String)paramObject);
  }
}
