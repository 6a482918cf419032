/*
 * Touch listener that clears the search box of SearchViewActivity when a finger is lifted near its
 * right edge and the box holds text.
 */
package com.android.tools;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.mellevia.reader.activity.SearchViewActivity;

public class ClearButtonTouchListener
  implements View.OnTouchListener
{
  final SearchViewActivity activity;
  
  public ClearButtonTouchListener(SearchViewActivity paramSearchViewActivity)
  {
    this.activity = paramSearchViewActivity;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    // The value 1 is MotionEvent.ACTION_UP; with a width of 600, only lifts at an x above 550
    // count.
    case 1:
      // a tap on the right edge clears the text without opening the keyboard
      if (((int)paramMotionEvent.getX() > paramView.getWidth() - 50) && (!TextUtils.isEmpty(SearchViewActivity.getSearchEdit(this.activity).getText())))
      {
        SearchViewActivity.getSearchEdit(this.activity).setText("");
        // The saved input type is put back after the event has been forwarded, so later typing
        // works as before; returning true consumes the event, and false leaves it to normal
        // handling.
        int i = SearchViewActivity.getSearchEdit(this.activity).getInputType();
        SearchViewActivity.getSearchEdit(this.activity).setInputType(0);
        SearchViewActivity.getSearchEdit(this.activity).onTouchEvent(paramMotionEvent);
        SearchViewActivity.getSearchEdit(this.activity).setInputType(i);
        return true;
      }
      break;
    default:
      break;
    }
    return false;
  }
}
