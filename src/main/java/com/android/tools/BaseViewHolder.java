/*
 * A plain RecyclerView.ViewHolder with no fields of its own; the superclass holds the row view.
 */
package com.android.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the reader's font and background lists.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
