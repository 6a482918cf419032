/*
 * Callback contract for the start of a scroll and for each offset change, given as new and old
 * positions.
 */
package com.android.tools;

public interface ScrollListener {

  public void onScrollStart();

  public void onScrollUpdate(int l, int t, int oldl, int oldt);

}
