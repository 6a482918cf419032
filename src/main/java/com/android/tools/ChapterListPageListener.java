/*
 * Page change listener for the chapter list that does nothing. The page selection switch has only
 * an empty default branch, and both scroll callbacks have empty bodies, so swiping pages changes
 * no state here.
 */
package com.android.tools;

import android.support.v4.view.ViewPager;

import com.mellevia.reader.activity.ChapterListActivity;

public class ChapterListPageListener implements ViewPager.OnPageChangeListener {

    final ChapterListActivity activity;

    public ChapterListPageListener(ChapterListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(final int page) {
        switch (page) {
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
    }
}
