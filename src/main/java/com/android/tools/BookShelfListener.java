/*
 * One callback method; the listener gets the ImageView itself along with the two sizes.
 */
package com.android.tools;

import android.widget.ImageView;

/**
 * Told when a cover of the recent-books shelf is tapped, with the size the opened book starts from.
 */
public interface BookShelfListener {
    void onBookCoverClick(ImageView bookCoverView, int width, int height);
}
