/*
 * Handles one page of book search results for SearchBookByKeywordActivity. It dismisses the
 * loading dialog after a delay, decrypts the body with StringCodec and parses it into a
 * BookListResponse with Gson. Page 1 replaces the adapter's items and later pages append to them.
 * A non-empty page advances the page counter and clears hasMore, so SearchScrollListener can ask
 * for the next page.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.abifong.mfzsxs.R;
import com.android.volley.Response;
import com.mellevia.reader.activity.SearchBookByKeywordActivity;

import java.util.ArrayList;

public class SearchResponseListener
  implements Response.Listener
{
  final SearchBookByKeywordActivity activity;
  
  public SearchResponseListener(SearchBookByKeywordActivity paramSearchBookByKeywordActivity)
  {
    this.activity = paramSearchBookByKeywordActivity;
  }
  
  public void handleResponse(String paramString)
  {
    ReadStats.dismissDialogDelayed();
    try
    {
      BookListResponse localBookListResponse = (BookListResponse)new Gson().fromJson(StringCodec.decrypt(paramString), BookListResponse.class);
      if (localBookListResponse.getCount() > 0)
      {
        // Native ads are preloaded only on the first page and only when
        // AdsConfig.bookStoreNativeAd is 1.
        if (SearchBookByKeywordActivity.getPage(this.activity) == 1)
        {
          SearchBookByKeywordActivity.getResultAdapter(this.activity).setItems(localBookListResponse.getResults());
          if (AdsConfig.bookStoreNativeAd == 1) {
            NativeAdManager.preload(this.activity);
          }
        }
        else
        {
          SearchBookByKeywordActivity.getResultAdapter(this.activity).appendItems(localBookListResponse.getResults());
        }
        SearchBookByKeywordActivity.incrementPage(this.activity);
        // Setting hasMore to false ends the in-flight state that SearchScrollListener set before
        // requesting.
        SearchBookByKeywordActivity.setHasMore(this.activity, false);
        return;
      }
      // An empty first page shows the empty view over a cleared list. An empty later page, say
      // page 3, changes nothing, so hasMore stays true and scrolling sends no further requests.
      if (SearchBookByKeywordActivity.getPage(this.activity) == 1)
      {
        SearchBookByKeywordActivity.getResultList(this.activity).setEmptyView(this.activity.findViewById(R.id.empty));
        SearchBookByKeywordActivity.getResultAdapter(this.activity).setItems(new ArrayList());
        return;
      }
    }
    catch (Exception localException)
    {
      // A failure on any page, later ones included, clears the whole list and shows the empty
      // view.
      SearchBookByKeywordActivity.getResultList(this.activity).setEmptyView(this.activity.findViewById(R.id.empty));
      SearchBookByKeywordActivity.getResultAdapter(this.activity).setItems(new ArrayList());
      SearchBookByKeywordActivity.setHasMore(this.activity, false);
    }
  }
  
  public void onResponse(Object paramObject)
  {
    handleResponse((String)paramObject);
  }
}
