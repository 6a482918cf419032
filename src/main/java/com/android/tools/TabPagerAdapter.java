/*
 * Pager over a fixed list of prebuilt views. Each page is added to the container when shown and
 * removed when dropped, and the view itself serves as the page key.
 */
package com.android.tools;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, one a tab; the titles are what the tab indicator shows.
 */
public class TabPagerAdapter extends PagerAdapter {

    private List<String> titles;
    private List<View> views;

    public TabPagerAdapter(List<String> titles, List<View> views) {
        this.titles = titles;
        this.views = views;
    }

    @Override
    public int getCount() {
        // The page count comes from views alone, so titles needs at least as many entries or
        // getPageTitle throws.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can sit in only one parent, so destroyItem must remove it before the same view is
        // added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
