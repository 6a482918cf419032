/*
 * Connects the refresh frame to CategoryFragment: a begun refresh sends the category request, and
 * pulling is allowed only when the list is empty or missing, or scrolled to the very top.
 */
package com.android.tools;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class CategoryPtrHandler implements PtrHandler {
    final CategoryFragment fragment;

    CategoryPtrHandler(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        this.fragment.requestCategories();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // With items present, row 0 must be the first visible row with its top edge at 0; any
        // partial scroll blocks the pull.
        return this.fragment.adapter.getCount() == 0 || this.fragment.listView == null || this.fragment.listView.getFirstVisiblePosition() == 0 && this.fragment.listView.getChildAt(0).getTop() == 0;
    }
}
