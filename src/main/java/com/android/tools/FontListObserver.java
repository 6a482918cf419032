/*
 * Content observer that tells the font list adapter its data changed on every notification.
 * Delivery goes through the Handler passed to the constructor.
 */
package com.android.tools;

import android.database.ContentObserver;
import android.os.Handler;

import com.mellevia.reader.activity.FontListActivity;

public class FontListObserver extends ContentObserver {

    final FontListActivity activity;

    public FontListObserver(FontListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        FontListActivity.getAdapter(this.activity).notifyDataSetChanged();
    }
}
