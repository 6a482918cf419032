/*
 * Base for list items that carry a view type, which defaults to 0, and an enabled flag, which
 * defaults to true. ToolbarAdapter reads both in typed mode.
 */
package com.android.tools;

public abstract class TypedItem {

    public int viewType = 0;
    protected boolean enabled = true;

    protected TypedItem() {
    }

    public int getViewType() {
        return this.viewType;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
