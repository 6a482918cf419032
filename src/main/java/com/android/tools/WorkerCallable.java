/*
 * Marks the task invoked, runs doInBackground with the stored params and returns whatever
 * postResultFor gives back for that result.
 */
package com.android.tools;

/**
 * Runs the task's doInBackground on the worker thread and posts its result.
 */
class WorkerCallable extends TaskCallable {
    final BackgroundTask task;

    WorkerCallable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        task.taskInvoked.set(true);
        return BackgroundTask.postResultFor(task, task.doInBackground(params));
    }
}
