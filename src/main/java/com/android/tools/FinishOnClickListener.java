/*
 * Dialog button listener that finishes the book import activity whichever button was pressed. It
 * does not dismiss the dialog itself.
 */
package com.android.tools;

import android.content.DialogInterface;

import com.mellevia.reader.activity.BookImoprtActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {

    final BookImoprtActivity activity;

    public FinishOnClickListener(BookImoprtActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
