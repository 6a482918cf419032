package com.android.tools;

import android.os.AsyncTask;

import com.alimama.mobile.csdk.umupdate.models.Promoter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the promoter ad SDK's load task (an outside ad service, not rebuilt): every load
 * fails with no ads (code 0, since the listeners take 1 for success).
 */
public class ReportTask extends AsyncTask<Void, Void, List<Promoter>> {
    public static final Executor secondSerialExecutor = Executors.newSingleThreadExecutor();
    private final ReportListener listener;

    public ReportTask(EntityHolder holder, ReportListener listener, int mode, boolean silent) {
        this.listener = listener;
    }

    @Override
    protected List<Promoter> doInBackground(Void... params) {
        return new ArrayList<Promoter>();
    }

    @Override
    protected void onPostExecute(List<Promoter> promoters) {
        if (listener != null) {
            listener.onResult(0, promoters);
        }
    }
}
