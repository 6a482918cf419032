/*
 * Contract for binding one item to a row and creating a helper for a row view.
 */
package com.android.tools;

import android.view.View;

interface ItemBinder {

    void bindItem(int position, Object item);

    ItemAdapterBase createHelper(View view, int position);
}
