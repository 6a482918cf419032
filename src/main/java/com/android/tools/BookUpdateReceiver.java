/*
 * Reloads the main activity's bookshelf when the book.update.status.changed broadcast arrives. The
 * receiver ignores any other action, because it compares the action string exactly.
 */
package com.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellevia.reader.activity.MainActivity;

public class BookUpdateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    public BookUpdateReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("book.update.status.changed")) {
            MainActivity.reloadBookShelf(this.activity);
        }
    }
}
