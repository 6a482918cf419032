/*
 * Receives a download's start, progress, error and status-change events as plain integers and
 * messages.
 */
package com.android.tools;

/**
 * 下載器的通知接口
 */
public interface DownloadCallback
{
    void onStart();

    void onProgress(int progress);

    void onError(int errorType, int errorCode, String message);

    void onStatusChanged(int status);
}
