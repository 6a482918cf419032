package com.android.tools;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the update SDK's notification base that ProgressNotification and
 * CompatNotificationBuilder (copies of that SDK) extend; outside code, not served.
 */
public abstract class BaseNotification {
    protected final Context context;
    protected final Notification.Builder builder;
    protected final Notification notification = new Notification();

    public BaseNotification(Context context) {
        this.context = context;
        this.builder = new Notification.Builder(context);
    }

    public abstract Notification buildNotification();

    public Notification build() {
        return buildNotification();
    }

    public BaseNotification setText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public BaseNotification setTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public BaseNotification setBigText(CharSequence text) {
        builder.setStyle(new Notification.BigTextStyle().bigText(text));
        return this;
    }
}
