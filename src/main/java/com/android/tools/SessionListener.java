/*
 * Callbacks from AnalyticsAgent: start after each resume, end after each pause or crash.
 */
package com.android.tools;

public interface SessionListener {

    void onSessionStart();

    void onSessionEnd();
}
