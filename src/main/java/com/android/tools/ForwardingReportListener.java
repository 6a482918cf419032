/*
 * Listener for the retry task that RefreshingReportListener starts. It always passes the result to
 * the original delegate. On code 1, it also has the parent reset preferences using the parent's
 * urlEmpty flag.
 */
package com.android.tools;

import com.alimama.mobile.csdk.umupdate.models.Promoter;

import java.util.List;

class ForwardingReportListener implements ReportListener {
    final RefreshingReportListener parent;

    ForwardingReportListener(RefreshingReportListener refreshingReportListener) {
        this.parent = refreshingReportListener;
    }

    @Override
    public void onResult(int code, List<Promoter> promoters) {
        this.parent.delegate.onResult(code, promoters);
        if (code == 1) {
            this.parent.resetPreferences(this.parent.urlEmpty);
        }
    }
}
