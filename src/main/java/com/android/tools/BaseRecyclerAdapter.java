/*
 * Adds refresh, which redraws every row through notifyDataSetChanged; subclasses supply the
 * holders and the binding.
 */
package com.android.tools;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter of the reader's font and background lists, which call refresh() after a pick.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public void refresh() {
        notifyDataSetChanged();
    }
}
