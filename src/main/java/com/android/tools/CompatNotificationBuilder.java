/*
 * Builds a Notification that works across Android API levels. From API 14 on, title and text go to
 * the inherited builder, and big text is added from API 16. Plain string copies of title and text
 * are kept for the pre-14 path, where buildNotification fills the inherited notification object
 * instead. Setters return this so calls can be chained. On pre-14 devices, title and text must be
 * set before buildNotification to appear.
 */
package com.android.tools;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.os.Build;

class CompatNotificationBuilder extends BaseNotification {
    final UpdateNotificationHelper helper;
    /**
     * Copies used only by the pre-14 branch of buildNotification.
     */
    private String title = "";
    private String text = "";

    public CompatNotificationBuilder(UpdateNotificationHelper helper, Context context) {
        super(context);
        this.helper = helper;
    }

    @SuppressLint("NewApi")
    @Override
    public Notification buildNotification() {
        Notification note = null;

        // API 16 and up use build(), API 14–15 use the deprecated getNotification(), and older
        // levels use setLatestEventInfo on the inherited notification.
        if (Build.VERSION.SDK_INT >= 16)
            note = builder.build();
        else if (Build.VERSION.SDK_INT >= 14)
            //noinspection deprecation
            note = builder.getNotification();
        else {
            //noinspection deprecation
            notification.setLatestEventInfo(context, title, text, notification.contentIntent);
            note = notification;
        }
        return note;
    }

    @SuppressLint("NewApi")
    @Override
    public CompatNotificationBuilder setText(CharSequence string) {
        if (Build.VERSION.SDK_INT >= 14)
            builder.setContentText(string);
        // A null argument throws NullPointerException here, after the builder has already been
        // updated on API 14 and up.
        text = string.toString();
        return this;
    }

    @SuppressLint("NewApi")
    @Override
    public CompatNotificationBuilder setTitle(CharSequence string) {
        if (Build.VERSION.SDK_INT >= 14)
            builder.setContentTitle(string);
        title = string.toString();
        return this;
    }

    @SuppressLint("NewApi")
    @Override
    public CompatNotificationBuilder setBigText(CharSequence string) {
        // Below API 16 the big text is dropped and no copy is kept.
        if (Build.VERSION.SDK_INT >= 16)
            builder.setStyle(new Notification.BigTextStyle().bigText(string));
        return this;
    }
}
