/*
 * Scroll listener for the bookshelf list. It fades the top navigation bar in as the first row
 * scrolls away, and asks the main screen to refresh the shelf once scrolling stops.
 */
package com.android.tools;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

import com.mellevia.reader.activity.MainActivity;

public class BookShelfScrollListener
  implements AbsListView.OnScrollListener
{
  final MainActivity activity;

  public BookShelfScrollListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    try
    {
      // This runs only while row 0 is the first visible row; past it the alpha keeps its last
      // value. Example: a top of -114 gives 114/228 = 0.5.
      if (paramInt1 == 0)
      {
        View localView = paramAbsListView.getChildAt(0);
        if (localView != null)
        {
          int i = Math.abs(localView.getTop());
          MainActivity.setHeaderAlpha(this.activity, i / 228.0F);
          if (MainActivity.getHeaderAlpha(this.activity) <= 1.0F)
          {
            ViewCompat.setAlpha(MainActivity.getNavTopView(this.activity), MainActivity.getHeaderAlpha(this.activity));
            return;
          }
          // Beyond 228 px the ratio passes 1, e.g. 300/228 ≈ 1.32, so it is clamped to fully
          // opaque.
          MainActivity.setHeaderAlpha(this.activity, 1.0F);
          ViewCompat.setAlpha(MainActivity.getNavTopView(this.activity), MainActivity.getHeaderAlpha(this.activity));
          return;
        }
      }
    }
    catch (NullPointerException localNullPointerException)
    {
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // Any queued message 1000 is dropped before deciding. State 0 is SCROLL_STATE_IDLE, the only
    // state that triggers a refresh.
    MainActivity.getHandler(this.activity).removeMessages(1000);
    if (paramInt == 0)
      MainActivity.requestShelfRefresh(this.activity);
  }
}
