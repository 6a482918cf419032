/*
 * Holds two process-wide single-thread executors. execute queues plain tasks in order, and
 * schedule and executeOnScheduler use a separate scheduled executor. Delayed tasks are remembered
 * through weak references so shutdown can cancel them. After shutdown, the next submission creates
 * a fresh executor, so the class stays usable after a crash.
 */
package com.android.tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    /**
     * Weak references let finished futures be collected. Cleared entries are skipped at shutdown.
     */
    private static List<WeakReference<ScheduledFuture<?>>> scheduledTasks = new ArrayList<WeakReference<ScheduledFuture<?>>>();

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static long shutdownTimeoutSeconds = 5L;

    private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Cancels pending delayed tasks without interrupting running ones, then waits up to 5 s per
     * executor, so this can block the caller for about 10 s. Exceptions, including interruption,
     * are swallowed.
     */
    public static void shutdown() {
        try {
            for (WeakReference<ScheduledFuture<?>> wr : scheduledTasks) {
                ScheduledFuture<?> task = wr.get();
                if (task != null) {
                    task.cancel(false);
                }
            }

            scheduledTasks.clear();

            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            if (!scheduler.isShutdown()) {
                scheduler.shutdown();
            }

            executor.awaitTermination(shutdownTimeoutSeconds, TimeUnit.SECONDS);
            scheduler.awaitTermination(shutdownTimeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
    }

    public static void execute(Runnable task) {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(task);
    }

    /**
     * Synchronized so that replacing the executor and recording the future happen together.
     */
    public static synchronized void schedule(Runnable task, long delayMillis) {
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledTasks.add(new WeakReference<ScheduledFuture<?>>(scheduler.schedule(task,
                delayMillis, TimeUnit.MILLISECONDS)));
    }

    public static synchronized void executeOnScheduler(Runnable task) {
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.execute(task);
    }
}
