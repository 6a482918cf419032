package com.android.tools;

import android.widget.TextView;

/**
 * View holder for a site row, kept in the row's tag.
 */
class BookSiteHolder {
    int position;
    TextView name;
    TextView lastChapter;
}
