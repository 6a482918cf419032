/*
 * Base for queued tasks: run() calls execute() and catches and prints any Throwable, so a failing
 * task never propagates to the executor.
 */
package com.android.tools;

public abstract class SafeRunnable implements Runnable {
    /**
     * The task's work. Anything it throws is caught and printed by run().
     */
    public abstract void execute();

    @Override
    public void run() {
        try {
            this.execute();
        } catch (Throwable ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }
}
