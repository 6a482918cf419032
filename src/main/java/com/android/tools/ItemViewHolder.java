/*
 * Row holder for typed lists. inflate builds the view from getLayoutId without attaching it to the
 * parent, stores it in itemView, and only then calls setPosition, so setPosition can rely on
 * itemView being set.
 */
package com.android.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemViewHolder {

    protected View itemView;

    public abstract void bind(TypedItem item, int position);

    protected abstract int getLayoutId();

    public View inflate(LayoutInflater inflater, ViewGroup parent, int position) {
        this.itemView = inflater.inflate(this.getLayoutId(), parent, false);
        this.setPosition(position);
        return this.itemView;
    }

    public abstract void setPosition(int position);
}
