/*
 * Groups a download's info, its progress notification, timing slots and status under one
 * notification id, and adds itself to or removes itself from a SparseArray keyed by that id.
 */
package com.android.tools;

import android.util.SparseArray;

/**
 * 封装通知信息
 */
public class DownloadEntry
{
    public DownloadInfo info;
    int notifyId;
    ProgressNotification notification;
    long[] times = new long[3];
    int status;
    public DownloadInfo2 manager;

    public DownloadEntry(DownloadInfo2 manager, int notifyId)
    {
        this.notifyId=notifyId;
        this.manager = manager;
    }

    /**
     * Any entry already stored under the same notifyId is replaced.
     */
    public void putInto(SparseArray<DownloadEntry> sparseArray)
    {
        sparseArray.put(notifyId, this);
    }

    /**
     * The key is checked first, so removing an entry that is absent does nothing.
     */
    public void removeFrom(SparseArray<DownloadEntry> sparseArray)
    {
        if(sparseArray.indexOfKey(notifyId) >= 0)
            sparseArray.remove(notifyId);
    }
}
