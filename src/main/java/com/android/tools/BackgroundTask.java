/*
 * Generic base for background jobs, following the platform AsyncTask pattern. executeOnExecutor
 * moves the status from PENDING to RUNNING, calls onPreExecute on the caller's thread, stores the
 * params in the worker and hands the FutureTask to the chosen executor. postResultFor and
 * postResultIfNotInvoked send a result to the shared handler. finish then picks onCancelled or
 * onPostExecute and marks the task FINISHED. The executors and the handler are static, so every
 * subclass instance shares them.
 */
package com.android.tools;

import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final ThreadFactory threadFactory = new NamedThreadFactory();
    /**
     * With 5 core threads and room for 10 queued tasks, a burst first fills the queue and then
     * adds threads up to 128. Beyond that, DiscardOldestPolicy drops the oldest queued task.
     * Threads above the core count end after 1 idle second.
     */
    private static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<>(10);

    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, poolWorkQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Below API 11, a single-thread executor built from the named factory takes the place of
     * SerialExecutor.
     */
    public static final Executor serialExecutor = (isHoneycombOrLater() ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory));
    /**
     * This is a separate instance, so work queued here is ordered apart from serialExecutor.
     */
    public static final Executor secondSerialExecutor = (isHoneycombOrLater() ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory));
    public static final Executor defaultSerialExecutor = serialExecutor;
    private static final InternalHandler internalHandler = new InternalHandler();
    private static volatile Executor defaultExecutor = serialExecutor;
    private volatile TaskStatus status = TaskStatus.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * This is package-private so the worker objects can set it. postResultIfNotInvoked reads it so
     * a result is not posted a second time.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final TaskCallable<Params, Result> worker = new WorkerCallable(this);
    private final FutureTask<Result> future = new WorkerFuture(this, worker);

    protected abstract Result doInBackground(Params... paramsArr);

    protected void onCancelledNoResult() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... progressArr) {
    }

    // Lets the worker classes reach the private postResult.
    static Object postResultFor(BackgroundTask task, Object result) {
        return task.postResult(result);
    }

    private Result postResult(Result result) {
        // Sends message code 1, carrying this task and the result, to the shared handler, so
        // delivery happens on the handler's thread. The result is returned unchanged for the
        // caller to pass on.
        internalHandler.obtainMessage(1, new ResultMessage(this, result)).sendToTarget();
        return result;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    final void postResultIfNotInvoked(Result result) {
        if (!this.taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * The cancelled flag decides which callback gets the result; the status becomes FINISHED only
     * after that callback returns.
     */
    final void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        this.status = TaskStatus.FINISHED;
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task instance can run only once: RUNNING and FINISHED both throw, so only PENDING gets
        // through.
        if (this.status != TaskStatus.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        // The status is set before onPreExecute, so a second execute call made from inside
        // onPreExecute throws.
        this.status = TaskStatus.RUNNING;
        onPreExecute();
        // The params are stored before the future is submitted, so the worker sees them when it
        // runs.
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    /**
     * By default the result is ignored and the no-argument hook is called.
     */
    protected void onCancelled(Result result) {
        onCancelledNoResult();
    }
}
