package com.android.tools;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.umeng.update.net.DownloadingService;

/**
 * Stand-in for the update SDK's download notification maker (an outside update service, not
 * rebuilt): a plain progress notification, and its cancel.
 */
public class UpdateNotificationHelper {

    ProgressNotification createNotification(DownloadingService service, DownloadInfo2 info, int notificationId, int progress) {
        ProgressNotification notification = new ProgressNotification(service);
        notification.builder.setSmallIcon(android.R.drawable.stat_sys_download);
        notification.setContentView(new RemoteViews(service.getPackageName(), android.R.layout.simple_list_item_1));
        notification.setContentTitle(info.name).setProgress(100, progress, false);
        return notification;
    }

    public void cancelNotification(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
