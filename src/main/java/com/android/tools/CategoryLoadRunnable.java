/*
 * Posted task that starts the frame's automatic refresh at once, reaching CategoryPtrHandler and
 * the category request.
 */
package com.android.tools;

class CategoryLoadRunnable implements Runnable {
    final CategoryFragment fragment;

    CategoryLoadRunnable(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.ptrFrame.autoRefresh(true);
    }
}
