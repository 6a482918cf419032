/*
 * Wraps each runnable so that, when it finishes or throws, it starts the next one; active marks
 * the one handed to the pool.
 */
package com.android.tools;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in order, on BackgroundTask's thread pool.
 */
class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    Runnable active;

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // The chain starts only when idle; otherwise the running task's finally block reaches this
        // one in turn.
        if (active == null) {
            scheduleNext();
        }
    }

    synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            BackgroundTask.threadPoolExecutor.execute(active);
        }
    }
}
