/*
 * Holds one category card's title bar, title text, tag grid and bound position.
 */
package com.android.tools;

import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class CategoryHolder {
    int position;
    LinearLayout titleWrapper;
    TextView title;
    GridLayout tagGroup;
}
