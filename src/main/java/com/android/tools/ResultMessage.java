/*
 * Immutable pair of the finished task and the varargs payload passed along with it.
 */
package com.android.tools;

/**
 * A task and its result, carried to the main thread by InternalHandler.
 */
class ResultMessage {
    final BackgroundTask task;
    final Object[] data;

    ResultMessage(BackgroundTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}
