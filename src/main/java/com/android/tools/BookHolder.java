/*
 * Holds one recycled book row's views and its currently bound list position.
 */
package com.android.tools;

import android.widget.ImageView;
import android.widget.TextView;

class BookHolder {
    int position;
    ImageView cover;
    TextView author;
    TextView title;
    TextView intro;
}
