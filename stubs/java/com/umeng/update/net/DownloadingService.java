/*
 * Static accessors share process-wide state: one entry array, one client map and one notification
 * helper serve every instance (a_5 ignores its argument), while a_4 returns each instance's own
 * main-looper handler.
 */
package com.umeng.update.net;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.SparseArray;

import com.android.tools.DownloadEntry;
import com.android.tools.DownloadInfo2;
import com.android.tools.UpdateNotificationHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the update SDK's download service (an outside update service, not rebuilt): it
 * downloads nothing and binds to no one; it only holds the state that the SDK's copies read.
 */
public class DownloadingService extends Service {
    private static final String TAG = DownloadingService.class.getName();
    private static final SparseArray<DownloadEntry> entries = new SparseArray<DownloadEntry>();
    private static final Map<DownloadInfo2, Messenger> clients = new HashMap<DownloadInfo2, Messenger>();
    private static final UpdateNotificationHelper notifications = new UpdateNotificationHelper();
    private static boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void a(boolean isRunning) {
        running = isRunning;
    }

    public static SparseArray<DownloadEntry> a() {
        return entries;
    }

    public static NotificationManager a(DownloadingService service) {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static Context a_3(DownloadingService service) {
        return service;
    }

    public static Handler a_4(DownloadingService service) {
        return service.handler;
    }

    public static UpdateNotificationHelper a_5(DownloadingService service) {
        return notifications;
    }

    public static String a_6() {
        return TAG;
    }

    public static Map<DownloadInfo2, Messenger> a_7() {
        return clients;
    }
}
