/*
 * Holds one ranking row's name, mark image and bound position.
 */
package com.android.tools;

import android.widget.ImageView;
import android.widget.TextView;

class RankHolder {
    TextView name;
    ImageView rankMark;
    int position;
}
