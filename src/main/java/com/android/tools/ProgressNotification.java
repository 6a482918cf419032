/*
 * Builds a download progress notification with a custom RemoteViews layout that holds a title,
 * text, a progress bar and two buttons. Setters return this so calls chain. Most setters write
 * their value into the contentView of the inherited notification and, on API 14 and above, also
 * into the inherited builder. They dereference notification.contentView, so it must be non-null
 * when they run. buildNotification chooses between the builder and the raw notification by API
 * level.
 */
package com.android.tools;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * 构建一个更新进度的Notification,这个Notification 的RemoteViews是自定制的
 */
class ProgressNotification extends BaseNotification
{

    public ProgressNotification(Context context)
    {
        super(context);
    }

    public Notification buildNotification()
    {
        // API 16 and above use build(), API 14 and 15 use the older getNotification(), and earlier
        // levels return the notification field as it was filled in.
        if(Build.VERSION.SDK_INT>=16)
            return this.builder.build();
        else if(Build.VERSION.SDK_INT>=14)
            return this.builder.getNotification();
        else
            return this.notification;
    }

    /**
     * 8 is View.GONE, so both the action button and the cancel button are removed from the layout.
     */
    public ProgressNotification hideButtons()
    {
        this.notification.contentView.setViewVisibility(ViewIds.actionButtonId(super.context), 8);
        this.notification.contentView.setViewVisibility(ViewIds.cancelButtonId(super.context), 8);
        return this;
    }

    /**
     * The builder gets all three arguments, but the layout's progress bar always uses a max of 100
     * and is never indeterminate, so progress fills it as a percentage: 40 shows it 40% full.
     */
    public ProgressNotification setProgress(int max, int progress, boolean indeterminate)
    {
        if(Build.VERSION.SDK_INT>=14)
            this.builder.setProgress(max, progress, indeterminate);
        this.notification.contentView.setProgressBar(ViewIds.progressBarId(super.context), 100, progress, false);
        return this;
    }

    /**
     * Attaches the two click intents and sets both buttons to 0, View.VISIBLE, which undoes
     * hideButtons.
     */
    public ProgressNotification setButtonIntents(PendingIntent okPendingIntent, PendingIntent cancelPendingIntent)
    {
        this.notification.contentView.setOnClickPendingIntent(ViewIds.actionButtonId(super.context), okPendingIntent);
        this.notification.contentView.setViewVisibility(ViewIds.actionButtonId(super.context), 0);
        this.notification.contentView.setViewVisibility(ViewIds.cancelButtonId(super.context), 0);
        this.notification.contentView.setOnClickPendingIntent(ViewIds.cancelButtonId(super.context), cancelPendingIntent);
        return this;
    }

    /**
     * Replaces the whole layout; every later setter addresses view ids inside whatever layout is
     * set here.
     */
    public ProgressNotification setContentView(RemoteViews remoteViews)
    {
        this.notification.contentView = remoteViews;
        return this;
    }

    public ProgressNotification setContentText(CharSequence text)
    {
        if(Build.VERSION.SDK_INT>=14)
            this.builder.setContentText(text);
        this.notification.contentView.setTextViewText(ViewIds.contentTextId(super.context), text);
        return this;
    }

    /**
     * Below API 16 the action is dropped without notice.
     */
    public void addAction(int icon, String title, PendingIntent intent)
    {
        if(Build.VERSION.SDK_INT>=16)
            this.builder.addAction(icon, title, intent);
    }

    /**
     * The action button's label comes from a string resource, and its background drawable is
     * looked up by name and applied through RemoteViews.setInt calling setBackgroundResource.
     */
    public ProgressNotification showGreenButton()
    {
        int viewId = ViewIds.actionButtonId(super.context);
        this.notification.contentView.setTextViewText(viewId, super.context.getResources().getString(ResourceUtils.greenButtonTextId(super.context.getApplicationContext())));
        this.notification.contentView.setInt(viewId, "setBackgroundResource", ResourceFinder.getInstance(super.context).getDrawableId("umeng_common_gradient_green"));
        return this;
    }

    public ProgressNotification setContentTitle(CharSequence title)
    {
        if(Build.VERSION.SDK_INT>=14)
            this.builder.setContentTitle(title);
        this.notification.contentView.setTextViewText(ViewIds.titleId(super.context), title);
        return this;
    }

    /**
     * Works like showGreenButton but uses the orange label and the orange gradient.
     */
    public ProgressNotification showOrangeButton()
    {
        int viewId = ViewIds.actionButtonId(super.context);
        this.notification.contentView.setTextViewText(viewId, super.context.getResources().getString(ResourceUtils.orangeButtonTextId(super.context.getApplicationContext())));
        this.notification.contentView.setInt(viewId, "setBackgroundResource", ResourceFinder.getInstance(super.context).getDrawableId("umeng_common_gradient_orange"));
        return this;
    }
}
