/*
 * Builds a one-row grid of text items anchored to the bottom of a parent layout and places it
 * relative to the owner's current selection. The constructor inflates the grid, adds it hidden,
 * and calls setItems, which measures it once to cache its height. setVisible then uses that cached
 * height and the owner's selectionRect to compute the grid's bottom margin, and restores the
 * resting margin when hiding.
 */
package com.android.tools;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.List;

public class TextToolbar {
  private BookPageView owner;
  private RelativeLayout parent;
  private Context context;
  private GridView grid;
  private String[] items;
  private int toolbarHeight;
  private ToolbarAdapter adapter;
  public TextToolbar(Context context, RelativeLayout parent, BookPageView owner,
      String[] items) {
    this.context = context;
    this.owner = owner;
    this.items = items;
    this.parent = parent;
    grid = (GridView) View.inflate(context, LayoutIds.general_texttoolbar, null);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(DimenIds.general_toolbar_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // A 40-pixel bottom margin is the resting position; setVisible(false) restores it.
    lp.bottomMargin = 40;
    parent.addView(grid, lp);
    grid.setVisibility(View.GONE);
    setItems(items);
  }
  
  /**
   * Measures the view before it is laid out so its height can be read; missing layout params fall
   * back to match-parent width and wrap-content height.
   */
  private void measureView(View v) {
    ViewGroup.LayoutParams p = v.getLayoutParams();
    if (p == null) {
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // A parent spec of 0 means UNSPECIFIED mode, with no padding.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    // A positive height is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative constants
    // and fall to the unconstrained case.
    if (lpHeight > 0) {
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
    } else {
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    v.measure(childWidthSpec, childHeightSpec);
  }

  private void setItems(String[] items) {
    List<String> data = Arrays.asList(items);
    ToolbarItemAdapter adapter = new ToolbarItemAdapter(this, context, data);
    this.adapter = new ToolbarAdapter(adapter, LayoutIds.general_texttoolbar_item);
    // One column per item keeps every label in a single row.
    grid.setNumColumns(items.length);
    grid.setAdapter(this.adapter);
    measureView(grid);
    // Cached once here and reused by every setVisible call for placement.
    toolbarHeight = grid.getMeasuredHeight();
  }

  void hide() {
    grid.setVisibility(View.GONE);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    grid.setOnItemClickListener(listener);
  }
  void setVisible(boolean visible) {
    if (visible) {
      if(EditorSettings.nightMode){
        grid.setBackgroundResource(DrawableIds.core_indicator_bg);
      } else {
        grid.setBackgroundResource(DrawableIds.core_indicator_bg_day);
      }
      grid.setVisibility(View.VISIBLE);
    } else {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) grid.getLayoutParams();
      lp.bottomMargin = 40;
      grid.setLayoutParams(lp);
      grid.setVisibility(View.GONE);
      return;
    }
    // Place the toolbar below the selection if there is room, else centered on a tall
    // selection, else above it.
    RectF rect = owner.selectionRect;
    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) grid.getLayoutParams();
    // Example: parent bottom 1000, toolbar height 60, selection bottom 700; 700 < 900, so the
    // margin is 1000 - 700 - 60 - 10 = 230, leaving the toolbar 10 pixels under the selection.
    if(rect.bottom < parent.getBottom() - toolbarHeight - 40){
      lp.bottomMargin = (int)(parent.getBottom() - rect.bottom - toolbarHeight - 10);
    } else if(rect.height() > toolbarHeight * 3){
      // Centers the toolbar on the selection. Example: parent bottom 1000, selection 100 to 900,
      // toolbar 60: margin 100 + 370 = 470, so the toolbar spans 470 to 530, centered on 500.
      final float top = parent.getBottom()- rect.bottom + (rect.height() - toolbarHeight)/2;
      lp.bottomMargin = (int)top;
    } else {
      // Puts the toolbar's bottom edge 10 pixels above the selection's top.
      lp.bottomMargin = (int)(parent.getBottom()- rect.top + 10);
    }
    grid.setLayoutParams(lp);
  }
}
