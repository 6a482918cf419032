/*
 * Recycler adapter that lists font resources for a font settings dialog. Each row shows the font's
 * name in that font's own typeface and takes night or day colours from EditorSettings. A row is
 * disabled when its path is the font currently set in EditorSettings. The list, context, dialog
 * and page view live in static fields, so building a new adapter replaces them for all code that
 * reads them.
 */
package com.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.abifong.mfzsxs.R;

import java.util.List;

public class FontAdapter extends BaseRecyclerAdapter<FontTypeViewHolder> {
    static FontAdapter instance;
    static List<Resource> fonts;
    static Context context;
    static Dialog dialog;
    static BookPageView settings;

    public FontAdapter(Context context, Dialog fontSettingDialog,
                       List<Resource> list, BookPageView bookPageView) {
        fonts = list;
        FontAdapter.context = context;
        settings = bookPageView;
        // After this line, instance refers to the most recently built adapter.
        instance = this;
        dialog = fontSettingDialog;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public FontTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.item_font_type, null);
        return new FontTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FontTypeViewHolder holder, int position) {
        if (EditorSettings.nightMode) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.read_toolbar_divider_night));
            holder.nameView.setBackgroundResource(R.drawable.font_type_selector_night);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.nameView.setBackgroundResource(R.drawable.font_type_selector);
        }
        Resource font = fonts.get(position);
        holder.nameView.setText(font.getResName());
        // Both an empty path and a file that Typeface cannot load fall back to the default
        // typeface, so a bad font file never breaks binding.
        if (TextUtils.isEmpty(font.getPath())) {
            holder.nameView.setTypeface(null);
        } else {
            try {
                Typeface typeface = Typeface.createFromFile(font.getPath());
                holder.nameView.setTypeface(typeface);
            } catch (Exception e) {
                holder.nameView.setTypeface(null);
            }
        }
        // The row of the current font is disabled so it cannot be picked again, except the entry
        // whose name equals the literal here, which stays enabled even when its path matches.
        if (EditorSettings.fontName.equals(font.getPath()) && !font.getResName().equals("添加字体")) {
            holder.rootView.setEnabled(false);
        } else {
            holder.rootView.setEnabled(true);
        }
    }
}
