/*
 * Ties each subclass's network requests and page analytics to its lifecycle, keyed by its runtime
 * class name: queued requests are cancelled on destroy, and page timing runs from resume to pause.
 */
package com.android.tools;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public void onDestroy() {
        HttpQueue.cancelRequests(getClass().getName());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(getClass().getName());
    }
}
