/*
 * Binds BookChapter items to recycled rows that reuse the bookmark row layout with its
 * page-content line hidden. Each title is coloured by night mode and by whether the row is the
 * current chapter. Each row's holder remembers its position, and the row is its own click target,
 * so a click looks the chapter up by that position. The click then ends the hosting Activity with
 * the chapter's position and offset as its result, so the context must be that Activity.
 */
package com.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter list of the contents tab; the chapter being read is highlighted, and a click returns the
 * chapter's position to the reader.
 */
public class ChapterListAdapter2 extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Fixed at construction, so the highlight does not move while the list is shown.
     */
    private int currentIndex;
    private List<BookChapter> items = new ArrayList<>();

    public ChapterListAdapter2(Context context, int currentIndex) {
        this.context = context;
        this.currentIndex = currentIndex;
    }

    /**
     * A null list becomes an empty one.
     */
    public void setChapters(List<BookChapter> items) {
        if (items == null)
            this.items = new ArrayList<>();
        else
            this.items = items;
        // Keeps the caller's list itself rather than a copy.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterHolder chapterHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bookmark, null);
            chapterHolder = new ChapterHolder();
            chapterHolder.chapterTitle = (TextView) convertView.findViewById(R.id.chapter_title);
            chapterHolder.pageContent = (TextView) convertView.findViewById(R.id.page_content);
            // The bookmark row shows a page excerpt that chapters lack, so that line is hidden
            // once, when the row is built.
            chapterHolder.pageContent.setVisibility(View.GONE);

            convertView.setTag(chapterHolder);
            // Clicks are taken on the rows, since the list header shifts the list positions by one.
            convertView.setOnClickListener(this);
        } else {
            chapterHolder = (ChapterHolder) convertView.getTag();
        }

        // Updated on every bind, because recycled rows move between positions.
        chapterHolder.position = position;
        chapterHolder.chapterTitle.setText(this.items.get(position).getChapterTitle());

        boolean current = position == currentIndex;
        // Background and colour are set on every bind, so a recycled row never keeps the other
        // mode's look or a stale highlight.
        if (EditorSettings.nightMode) {
            convertView.setBackgroundResource(R.drawable.chapter_item_selector_night);
            chapterHolder.chapterTitle.setTextColor(context.getResources().getColor(
                    current ? R.color.reader_accent_night : R.color.read_toolbar_divider_night));
        } else {
            convertView.setBackgroundResource(R.drawable.chapter_item_selector);
            chapterHolder.chapterTitle.setTextColor(context.getResources().getColor(
                    current ? R.color.reader_accent : R.color.text_color_default));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ChapterHolder chapterHolder = (ChapterHolder) v.getTag();
        BookChapter item = items.get(chapterHolder.position);
        Intent intent = new Intent();
        // A null position or offset is sent as 0.
        intent.putExtra("com.abifong.mfzsxs.chapter_pos", item.getPos() == null ? 0 : item.getPos().intValue());
        intent.putExtra("com.abifong.mfzsxs.chapter_offset", item.getOffset() == null ? 0 : item.getOffset().intValue());

        // The Activity gets RESULT_OK and closes with a slide-out to the left and no enter
        // animation.
        Activity activity = (Activity) context;
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_translate_out_to_left);
    }
}
