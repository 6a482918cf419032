/*
 * Binds toolbar item strings into grid cells. createHelper builds a per-cell holder of this same
 * class that caches the cell's TextView, and bindItem sets that view's color and text.
 */
package com.android.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

class ToolbarItemAdapter extends ItemAdapterBase {
  private TextView textView;
  final TextToolbar toolbar;
  
  /**
   * Holder constructor with no context or list, used by createHelper.
   */
  public ToolbarItemAdapter(TextToolbar toolbar){
    super(null, null);
    this.toolbar = toolbar;
  }
  
  public ToolbarItemAdapter(TextToolbar toolbar, Context context, List<?> list) {
    super(context, list);
    this.toolbar = toolbar;
  }

  @Override
  public ItemAdapterBase createHelper(View view, final int index) {
    ToolbarItemAdapter viewHolder = new ToolbarItemAdapter(toolbar);
    viewHolder.textView = (TextView) view.findViewById(IdRes.itemText);
    return viewHolder;
  }

  @Override
  public void bindItem(int position, Object obj) {
    if (EditorSettings.nightMode) {
      textView.setTextColor(0xFFFF6418);
    } else {
      textView.setTextColor(0xFFFF6418);
    }
    // The item object must be a String, or the cast throws.
    textView.setText((String) obj);
  }
}
