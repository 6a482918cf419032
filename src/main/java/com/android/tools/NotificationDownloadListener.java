/*
 * Turns download callbacks into notification updates and messages for a DownloadingService. Each
 * callback first looks up the id with DownloadingService.a() and does nothing if the id is absent.
 * onStart posts a progress notification and stores it on the entry. onProgress refreshes that
 * notification at most every 500 ms. onComplete records stats and passes the file path on as
 * Messages. onError cancels the notification. onStart must run before onProgress for the same id.
 */
package com.android.tools;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.umeng.update.net.DownloadingService;

public class NotificationDownloadListener implements DownloadListener {
    final DownloadingService service;
    /**
     * Time in ms of each id's last notification refresh; onStart seeds it with -1.
     */
    SparseArray<Long> startTimes;

    public NotificationDownloadListener(DownloadingService service) {
        this.service = service;
        startTimes = new SparseArray<>();
    }

    @Override
    public void onProgress(int notificationId, int progress) {
        if (DownloadingService.a().indexOfKey(notificationId) >= 0) {
            DownloadEntry entry = (DownloadEntry) DownloadingService.a().get(notificationId);
            DownloadInfo2 entryInfo = entry.manager;
            long current = System.currentTimeMillis();
            // refresh the notification at most every 500 ms
            if (!entryInfo.cancelled)
                if (current - startTimes.get(notificationId) > 500) {
                    startTimes.put(notificationId, current);
                    ProgressNotification info = entry.notification;
                    info.setProgress(100, progress, false).setContentText(String.valueOf(progress) + "%");
                    DownloadingService.a(service).notify(notificationId, info.build());
                }
            // Logged on every call, even when the refresh was skipped or the entry is cancelled.
            DebugLog.log(DownloadingService.a_6(),
                    String.format("%3$10s Notification: mNotificationId = %1$15s\t|\tprogress = %2$15s",
                            notificationId, progress, entryInfo.name));
        }
    }

    @Override
    public void onComplete(int notificationId, String path) {
        if (DownloadingService.a().indexOfKey(notificationId) >= 0) {
            DownloadEntry entry = (DownloadEntry) DownloadingService.a().get(notificationId);
            if (entry != null) {
                DownloadInfo2 entryInfo = entry.manager;

                DownloadStats.getInstance(DownloadingService.a_3(service)).recordDownload(entryInfo.type,
                        entryInfo.version, 100);

                Bundle data = new Bundle();
                data.putString("filename", path);
                // Delta updates go only to the a_4 handler with what = 6. Every other type goes to
                // it with what = 5 and is also forwarded through the Messenger from a_7().
                if (entryInfo.type.equalsIgnoreCase("delta_update")) {
                    Message message = Message.obtain();
                    message.what = 6;
                    message.arg1 = 1;
                    message.obj = entryInfo;
                    message.arg2 = notificationId;
                    message.setData(data);
                    DownloadingService.a_4(service).sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.arg1 = 1;
                    message.obj = entryInfo;
                    message.arg2 = notificationId;
                    message.setData(data);
                    DownloadingService.a_4(service).sendMessage(message);

                    // A second Message is needed because the first now belongs to the handler, and
                    // sending it again would throw. This one carries only the id and filename,
                    // with no obj.
                    Message ms = Message.obtain();
                    ms.what = 5;
                    ms.arg1 = 1;
                    ms.arg2 = notificationId;
                    ms.setData(data);
                    // The notification is cancelled whether the Messenger send succeeds or fails.
                    // If no Messenger is registered for this entry, the send is skipped.
                    try {
                        //noinspection ConstantConditions
                        if (DownloadingService.a_7().get(entryInfo) != null)
                            ((Messenger) DownloadingService.a_7().get(entryInfo)).send(ms);
                        DownloadingService.a_5(service).cancelNotification(DownloadingService.a_3(service), notificationId);
                    } catch (RemoteException e) {
                        DownloadingService.a_5(service).cancelNotification(DownloadingService.a_3(service), notificationId);
                    }
                }
            }
        }
    }

    @Override
    public void onError(int notificationId, Exception e) {
        if (DownloadingService.a().indexOfKey(notificationId) >= 0) {
            DownloadingService.a_5(service).cancelNotification(DownloadingService.a_3(service), notificationId);
        }
    }

    @Override
    public void onStart(int notificationId) {
        int currentProgress = 0;

        if (DownloadingService.a().indexOfKey(notificationId) >= 0) {
            DownloadEntry entry = (DownloadEntry) DownloadingService.a().get(notificationId);

            long[] fileLength = entry.times;

            if (fileLength != null) {
                // For example, 300 of 1200 gives 25. If the second value is zero or less, progress
                // stays 0. A result over 100 is clamped to 99.
                if (fileLength[1] > 0)
                    currentProgress = (int) (((float) fileLength[0] / (float) fileLength[1]) * 100);
                if (currentProgress > 100) currentProgress = 99;
            }

            // A cancelled entry gets no notification and no start time.
            if (!entry.manager.cancelled) {
                // The -1 makes the first onProgress for this id refresh at once.
                startTimes.put(notificationId, (long) -1);

                ProgressNotification info = DownloadingService.a_5(service).createNotification(
                        service, entry.manager, notificationId, currentProgress);
                // Stored on the entry so onProgress can update the same notification later.
                entry.notification = info;

                DownloadingService.a(service).notify(notificationId, info.build());
            }
        }
    }
}
