/*
 * Posted by finishRefreshDelayed to start the frame's automatic refresh, which leads to a category
 * request.
 */
package com.android.tools;

class CategoryRefreshRunnable implements Runnable {
    final CategoryFragment fragment;

    CategoryRefreshRunnable(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.ptrFrame.autoRefresh();
    }
}
