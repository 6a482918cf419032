/*
 * On a tap, takes the background at the holder's current position and passes its path, text colour
 * and title colour to ReaderSettingsHelper.setBackground, then calls refresh on the current
 * LightAdapter. It depends on LightAdapter's static fields being set before any click.
 */
package com.android.tools;

import android.view.View;

/**
 * Description：阅读背景点击监听
 * <br/>
 */
class ReadBgItemClickListener implements View.OnClickListener {
    final ReadBgViewHolder holder;

    ReadBgItemClickListener(ReadBgViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getPosition();
        ReadBg readBg = LightAdapter.bgList.get(pos);

        ReaderSettingsHelper.setBackground(readBg.getPath(), readBg.getTextcolor(), readBg.getTitlecolor(), false, LightAdapter.readConfig);
        LightAdapter.instance.refresh();
    }
}
