/*
 * Scroll listener that loads the next search page when the last row becomes visible.
 */
package com.android.tools;

import android.widget.AbsListView;

import com.mellevia.reader.activity.SearchBookByKeywordActivity;

public class SearchScrollListener
  implements AbsListView.OnScrollListener
{
  final SearchBookByKeywordActivity activity;
  
  public SearchScrollListener(SearchBookByKeywordActivity paramSearchBookByKeywordActivity)
  {
    this.activity = paramSearchBookByKeywordActivity;
  }
  
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // The last row is visible when first plus visible equals total, for example 10 + 5 = 15. An
    // empty list meets this with 0 + 0 = 0.
    if ((!SearchBookByKeywordActivity.isAutoLoad(this.activity)) && (paramInt1 + paramInt2 == paramInt3))
    {
      SearchBookByKeywordActivity.setAutoLoad(this.activity, false);
      return;
    }
    // hasMore set to true marks a request in flight and blocks repeats until a listener sets it
    // back to false.
    if ((paramInt1 + paramInt2 == paramInt3) && (!SearchBookByKeywordActivity.hasMore(this.activity)))
    {
      SearchBookByKeywordActivity.setHasMore(this.activity, true);
      SearchBookByKeywordActivity.requestSearch(this.activity, SearchBookByKeywordActivity.getKeyword(this.activity));
    }
  }
  
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {}
}
