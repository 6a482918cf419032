/*
 * Keeps the search box's clear icon in step with its text and runs a search on every change.
 */
package com.android.tools;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mellevia.reader.activity.SearchViewActivity;

public class SearchTextWatcher
  implements TextWatcher
{
  final SearchViewActivity activity;
  /**
   * Tracks the drawable state, so the drawables are set only when the text goes between empty and
   * non-empty, not on every keystroke.
   */
  private boolean clearIconHidden = true;
  
  public SearchTextWatcher(SearchViewActivity paramSearchViewActivity)
  {
    this.activity = paramSearchViewActivity;
  }
  
  public void afterTextChanged(Editable paramEditable)
  {
    if (TextUtils.isEmpty(paramEditable))
    {
      if (!clearIconHidden)
      {
        SearchViewActivity.getSearchEdit(this.activity).setCompoundDrawablesWithIntrinsicBounds(SearchViewActivity.getSearchIcon(this.activity), null, null, null);
        clearIconHidden = true;
      }
      // Empty text shows only the search icon and sends a null query.
      SearchViewActivity.requestSearch(this.activity, null);
      return;
    }
    if (clearIconHidden)
    {
      // The clear icon sits at the right edge, where ClearButtonTouchListener reacts to taps.
      SearchViewActivity.getSearchEdit(this.activity).setCompoundDrawablesWithIntrinsicBounds(SearchViewActivity.getSearchIcon(this.activity), null, SearchViewActivity.getClearIcon(this.activity), null);
      clearIconHidden = false;
    }
    SearchViewActivity.requestSearch(this.activity, paramEditable.toString());
  }
  
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
