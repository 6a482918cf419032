/*
 * Base for list items that supply a view for a position and report whether they are enabled.
 */
package com.android.tools;

import android.view.View;

public abstract class ItemViewBase {

    public abstract View getItemView(int position);

    public abstract boolean isItemEnabled();
}
