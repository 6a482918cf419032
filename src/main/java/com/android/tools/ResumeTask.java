/*
 * Queued by AnalyticsAgent.onResume; runs handleResume on the TaskScheduler thread with the
 * application context.
 */
package com.android.tools;

import android.content.Context;

class ResumeTask extends SafeRunnable {

    final AnalyticsAgent agent;
    final Context        context;

    ResumeTask(AnalyticsAgent agent, Context context) {
        this.agent = agent;
        this.context = context;
    }

    @Override
    public void execute() {
        agent.handleResume(context.getApplicationContext());
    }

}
