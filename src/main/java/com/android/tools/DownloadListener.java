/*
 * Callbacks that report a download's lifecycle, each keyed by that download's notification id.
 */
package com.android.tools;

public interface DownloadListener {
	void onProgress(int notificationId, int progress);
	void onComplete(int notificationId, String path);
	void onStart(int notificationId);
    void onError(int notificationId, Exception e);
}
