/*
 * FutureTask wrapper whose done hook forwards the outcome to the task: a normal result, null on
 * cancellation, or the background exception rethrown wrapped.
 */
package com.android.tools;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The queued form of a task; when it ends without having run (cancelled), the result is still
 * posted once, as null.
 */
class WorkerFuture extends FutureTask {
    final BackgroundTask task;

    WorkerFuture(BackgroundTask task, TaskCallable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            task.postResultIfNotInvoked(get());
        } catch (InterruptedException e) {
            // An interrupt while reading the result is only logged, and nothing is posted for it.
            e.printStackTrace();
        } catch (ExecutionException e) {
            // The cause, not the wrapper, is attached, so the trace points into doInBackground.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            task.postResultIfNotInvoked(null);
        }
    }
}
