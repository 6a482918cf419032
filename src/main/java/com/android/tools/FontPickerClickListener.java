/*
 * Handles a tap on a font row. It either applies the chosen font and refreshes the list, or, for
 * the add-font entry, opens FontListActivity and dismisses the dialog. Its list, settings, context
 * and dialog all come from static fields of FontAdapter, which must be set before any click.
 */
package com.android.tools;

import android.content.Intent;
import android.view.View;

import com.mellevia.reader.activity.FontListActivity;

/**
 * Font选择器点击监听
 */
class FontPickerClickListener implements View.OnClickListener {
    final FontTypeViewHolder fontHolder;

    FontPickerClickListener(FontTypeViewHolder fontHolder) {
        this.fontHolder = fontHolder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so a recycled holder picks the font its row shows
        // now.
        int pos = fontHolder.getPosition();
        Resource resource = FontAdapter.fonts.get(pos);
        if (!resource.getResName().equals("添加字体")) {
            ReaderSettingsHelper.setChapter(resource.getResName(), resource.getPath(), FontAdapter.settings);
            FontAdapter.instance.refresh();
        } else {
            Intent intent = new Intent(FontAdapter.context, FontListActivity.class);
            FontAdapter.context.startActivity(intent);
            FontAdapter.dialog.dismiss();
        }
    }
}
