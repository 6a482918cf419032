/*
 * Base for per-row helpers that ToolbarAdapter uses. It holds the context and either a plain item
 * list or, when typed is true, a list of TypedItem. The constructor always leaves the helper
 * untyped with items set.
 */
package com.android.tools;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class ItemAdapterBase implements ItemBinder {

    /**
     * Static, so calling setSelectedPosition on any helper changes the value that every helper
     * sees.
     */
    public static int selectedPosition = -1;
    /**
     * Starts at -1. ToolbarAdapter moves the binder's version to 0 when it creates the first row,
     * and it reruns initView on any recycled row whose helper version differs from the binder's.
     */
    public int version = -1;
    public Context context;
    public boolean typed;
    public List<?> items;
    public List<? extends TypedItem> typedItems;

    public ItemAdapterBase(Context context, List<?> items) {
        this.context = context;
        this.items = items;
        this.typed = false;
    }

    public void setSelectedPosition(int value) {
        selectedPosition = value;
    }

    public void initView(View view, int position) {
    }

}
