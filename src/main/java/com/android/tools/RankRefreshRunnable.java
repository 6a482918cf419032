/*
 * Posted by finishRefreshDelayed to start the frame's automatic refresh, leading to
 * requestRanking.
 */
package com.android.tools;

class RankRefreshRunnable implements Runnable {
    final RankFragment fragment;

    RankRefreshRunnable(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.ptrFrame.autoRefresh();
    }
}
