/*
 * Holds the root, name and preview views of one reading-background row, plus a position that
 * LightAdapter writes on bind. Its constructor attaches one ReadBgItemClickListener to the whole
 * item, and that listener looks up the position only when the row is tapped.
 */
package com.android.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

/**
 * Description：阅读背景ViewHolder
 * <br/>
 */
class ReadBgViewHolder extends BaseViewHolder {

    public View rootView;
    public TextView nameView;
    public ImageView bgImageView;
    public int position;

    public ReadBgViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_view);
        nameView = (TextView) itemView.findViewById(R.id.readbg_name);
        bgImageView = (ImageView) itemView.findViewById(R.id.readbg_bg);
        ReadBgItemClickListener listener = new ReadBgItemClickListener(this);
        itemView.setOnClickListener(listener);
    }
}
