package com.android.tools;

import android.content.Context;
import android.os.Message;

/**
 * Stand-in for the update SDK's entry point (an outside update service, not rebuilt). A check runs
 * the kept UpdateCheckTask on a thread of its own, and UpdateMessageHandler delivers its result on
 * the main looper; the UpdateRequest stand-in always answers "no update", so no dialog is shown.
 */
public class UpdateManager {
    static Context pendingContext;
    static UpdateListener updateListener;
    private static UpdateMessageHandler handler;

    public static void reset() {
        updateListener = null;
        UpdateConfig.setWifiOnly(true);
        UpdateConfig.setDeltaUpdate(false);
        UpdateConfig.setUpdateDialogEnabled(true);
    }

    public static void setWifiOnly(boolean wifiOnly) {
        UpdateConfig.setWifiOnly(wifiOnly);
    }

    public static void setIncremental(boolean incremental) {
        UpdateConfig.setDeltaUpdate(incremental);
    }

    public static void setShowDialog(boolean show) {
        UpdateConfig.setUpdateDialogEnabled(show);
    }

    /**
     * Silent hides only the service's own messages, and this stand-in shows none.
     */
    public static void setSilent(boolean isSilent) {
    }

    public static void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public static void checkUpdate(Context context) {
        checkUpdateNow(context);
    }

    public static void checkUpdateNow(Context context) {
        pendingContext = context;
        handler = new UpdateMessageHandler(context.getMainLooper(), context.getApplicationContext());
        new Thread(new UpdateCheckTask(context.getApplicationContext())).start();
    }

    static void notifyUpdateListener(int code, UpdateResponse response) {
        handler.sendMessage(handler.obtainMessage(code, response));
    }

    /**
     * Would show the update dialog; the request never finds an update, so there is none to show.
     */
    static void handleUpdateResponse(Context context, UpdateResponse response, int status) {
    }

    static void handleCheckMessage(Context context, Message msg) {
    }
}
