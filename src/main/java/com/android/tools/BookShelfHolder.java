/*
 * Holds one shelf cell's views, including the wrappers that BookShelfAdapter sizes at inflation,
 * and the cell's bound position.
 */
package com.android.tools;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BookShelfHolder {
    public int position;
    public LinearLayout itemWrapper;
    public RelativeLayout coverWrapper;
    public ImageView cover;
    public TextView title;
    public TextView progress;
    public ImageView onlineUpdate;
}
