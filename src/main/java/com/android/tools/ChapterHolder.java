/*
 * Holds one chapter row's title and content views and its bound position.
 */
package com.android.tools;

import android.widget.TextView;

class ChapterHolder {
    int position;
    TextView chapterTitle;
    TextView pageContent;
}
