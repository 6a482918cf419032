/*
 * Links the refresh frame to RankFragment: a begun refresh requests rankings, and pulling is
 * allowed only for an empty or missing list, or one scrolled fully to the top.
 */
package com.android.tools;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RankPtrHandler implements PtrHandler {
    final RankFragment fragment;

    RankPtrHandler(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        this.fragment.requestRanking();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Row 0 must be first visible with its top at 0, so a partial scroll blocks the pull.
        return this.fragment.adapter.getCount() == 0 || this.fragment.listView == null || this.fragment.listView.getFirstVisiblePosition() == 0 && this.fragment.listView.getChildAt(0).getTop() == 0;
    }
}
