/*
 * ListView adapter that builds rows in one of two modes, chosen by the binder's typed flag.
 * Untyped mode inflates one layout, stores a helper from the binder's createHelper in each row's
 * tag, and reruns initView when the binder's version changes. Typed mode picks an ItemViewHolder
 * class for each view type from viewTypes, and rebuilds a recycled row when its holder is of a
 * different class. Counts, items, view types and enabled state all come from the binder's lists,
 * so the adapter depends on a non-null binder.
 */
package com.android.tools;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ToolbarAdapter extends BaseAdapter {
    /**
     * Maps each view type to its holder class. While it is null, getViewTypeCount reports one
     * type.
     */
    private SparseArray<Class<? extends ItemViewHolder>> viewTypes;

    public ItemAdapterBase binder = null;

    /**
     * Pushed into the row helper before every bind. Because selectedPosition is static, this value
     * ends up shared by all helpers.
     */
    public int selectedIndex = -1;

    private int layoutId;

    private LayoutInflater inflater;

    public ToolbarAdapter(ItemAdapterBase binder, int layout) {
        this.layoutId = layout;
        this.binder = binder;
        // The inflater is created only when a binder is given; with a null binder it stays null.
        if (this.binder != null) {
            this.inflater = LayoutInflater.from(this.binder.context);
        }

    }

    /**
     * Creates the holder through its no-argument constructor. Any failure, such as a missing type
     * or a class that cannot be instantiated, is printed and returns null.
     */
    private ItemViewHolder createHolder(int viewType) {
        ItemViewHolder viewHolder = null;
        try {
            viewHolder = viewTypes.get(viewType).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    public View getSingleTypeView(int position, View convertView, ViewGroup parent) {
        ItemAdapterBase helper = null;
        if (convertView == null) {
            // A new row is inflated without attaching it to the parent, and its helper is stored
            // in the view tag so later recycling can find it.
            convertView = inflater.inflate(this.layoutId, parent, false);
            helper = this.binder.createHelper(convertView, position);
            convertView.setTag(helper);
            // Creating the first row moves the binder's version from -1 to 0.
            if (this.binder.version == -1) {
                this.binder.version++;
            }
            helper.initView(convertView, position);
        } else {
            helper = (ItemAdapterBase) convertView.getTag();
            // A recycled row whose helper version differs from the binder's is copied to the
            // binder's version and set up again with initView before binding. Raising
            // binder.version forces this for every row.
            if (helper.version != this.binder.version) {
                helper.version = this.binder.version;
                helper.initView(convertView, position);
            }
        }

        Object item = getItem(position);
        // The selection is set before bindItem so that binding sees the current value.
        helper.setSelectedPosition(this.selectedIndex);
        helper.bindItem(position, item);

        return convertView;
    }

    public View getMultiTypeView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;

        int viewType = getItemViewType(position);
        TypedItem item = (TypedItem) getItem(position);
        if (convertView == null) {
            viewHolder = createHolder(viewType);
            if (viewHolder != null) {
                convertView = viewHolder.inflate(this.inflater, parent, position);
                viewHolder.bind(item, position);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
            // A recycled view built for a different holder class is discarded and a fresh one is
            // inflated. A view of the same class is only rebound.
            if (!viewHolder.getClass().equals(viewTypes.get(viewType))) {
                viewHolder = createHolder(viewType);
                if (viewHolder != null) {
                    convertView = viewHolder.inflate(this.inflater, parent, position);
                    viewHolder.bind(item, position);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder.bind(item, position);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        int len = 0;
        // Reads whichever list matches the typed flag; a null list counts as zero rows.
        if (this.binder.typed) {
            if (this.binder.typedItems != null) {
                len = this.binder.typedItems.size();
            }
        } else if (this.binder.items != null) {
            len = this.binder.items.size();
        }
        return len;
    }

    @Override
    public Object getItem(int position) {
        return this.binder.typed ? binder.typedItems.get(position) : this.binder.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Untyped rows all report view type 0.
        return this.binder.typed ? binder.typedItems.get(position).getViewType() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.binder.typed ? getMultiTypeView(position, convertView, parent) : getSingleTypeView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes == null ? 1 : viewTypes.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Untyped rows are always enabled; typed rows use each item's own flag.
        return this.binder.typed ? binder.typedItems.get(position).isEnabled() : true;
    }
}
