package com.android.tools;

/**
 * Stand-in for the update SDK's download request that DownloadEntry and
 * NotificationDownloadListener (copies of that SDK) read; outside code, not served.
 */
public class DownloadInfo2 {
    public boolean cancelled;
    public String name;
    public String type;
    public String version;
}
