/*
 * Queued by AnalyticsAgent.onPause; runs handlePause on the TaskScheduler thread with the
 * application context.
 */
package com.android.tools;

import android.content.Context;

class PauseTask extends SafeRunnable {

    final AnalyticsAgent agent;
    final Context        context;

    PauseTask(AnalyticsAgent agent, Context context) {
        this.agent = agent;
        this.context = context;
    }

    @Override
    public void execute() {
        agent.handlePause(context.getApplicationContext());
    }

}
