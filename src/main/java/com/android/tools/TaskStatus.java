/*
 * Three states, moving PENDING to RUNNING to FINISHED.
 */
package com.android.tools;

/**
 * Life cycle of a BackgroundTask: it runs at most once.
 */
enum TaskStatus {
    PENDING, RUNNING, FINISHED
}
