/*
 * Builds a PendingIntent that starts DownloadingService with a message extra, and formats
 * notification tags as id:suffix.
 */
package com.android.tools;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.update.net.DownloadingService;

/**
 * 工具类，创建PendingIntent 和 tag
 */
public class NotificationHelper
{


    /**
     * The request code is message.hashCode(), so equal messages share one PendingIntent and
     * FLAG_UPDATE_CURRENT swaps in the newest extras; a null message throws.
     */
    public static PendingIntent createDownloadIntent(Context context, String message)
    {
        Intent intent = new Intent(context, DownloadingService.class).putExtra("com.umeng.broadcast.download.msg", message);
        return PendingIntent.getService(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * An id of 0 yields null; otherwise, for example, id 5 and suffix "apk" give "5:apk".
     */
    public static String formatTag(int id, String suffix)
    {
        return id == 0 ? null : new StringBuilder().append("").append(id).append(":").append(suffix).toString();
    }
}
