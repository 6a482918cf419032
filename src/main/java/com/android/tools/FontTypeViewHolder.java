/*
 * Holds one font row's name text and root view, and attaches a FontPickerClickListener built with
 * this holder to the whole item view.
 */
package com.android.tools;

import android.view.View;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

class FontTypeViewHolder extends BaseViewHolder {

    public TextView nameView;

    public View rootView;

    public FontTypeViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.font_type_name);
        rootView = itemView.findViewById(R.id.root_view);
        itemView.setOnClickListener(new FontPickerClickListener(this));
    }
}
