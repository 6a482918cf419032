/*
 * Lists Chapter entries and returns the tapped one to the calling screen. Every bind styles the
 * row for day or night mode. onClick puts the chapter's position and offset into a result Intent
 * and closes the Activity with a leftward exit animation. The context must be that Activity, since
 * onClick casts it.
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

public class ChapterListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Chapter> items;

    public ChapterListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Chapter> items) {
        if (items == null)
            this.items = new ArrayList<>();
        else
            this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterHolder chapterHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bookmark, null);
            chapterHolder = new ChapterHolder();
            chapterHolder.chapterTitle = (TextView) convertView.findViewById(R.id.chapter_title);
            chapterHolder.pageContent = (TextView) convertView.findViewById(R.id.page_content);

            convertView.setTag(chapterHolder);
            convertView.setOnClickListener(this);
        } else {
            chapterHolder = (ChapterHolder) convertView.getTag();
        }

        Chapter chapter = this.items.get(position);
        chapterHolder.position = position;
        chapterHolder.chapterTitle.setText(chapter.getChapterTitle());
        chapterHolder.pageContent.setText(chapter.getContent());

        // The mode flag is read at bind time, so after it changes, notifyDataSetChanged restyles
        // the visible rows. Both branches set the background and both text colors, so recycled
        // rows never keep the other mode's look.
        if (EditorSettings.nightMode) {
            convertView.setBackgroundResource(R.drawable.chapter_item_selector_night);
            chapterHolder.chapterTitle.setTextColor(context.getResources().getColor(R.color.read_toolbar_divider_night));
            chapterHolder.pageContent.setTextColor(context.getResources().getColor(R.color.read_toolbar_divider_night));
        } else {
            convertView.setBackgroundResource(R.drawable.chapter_item_selector);
            chapterHolder.chapterTitle.setTextColor(context.getResources().getColor(R.color.text_color_default));
            chapterHolder.pageContent.setTextColor(context.getResources().getColor(R.color.text_color_default));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ChapterHolder chapterHolder = (ChapterHolder) v.getTag();
        Chapter item = items.get(chapterHolder.position);
        // The Intent has no target and only carries the result. The caller gets it only if this
        // Activity was started for a result.
        Intent intent = new Intent();
        intent.putExtra("com.abifong.mfzsxs.chapter_pos", item.getPos());
        intent.putExtra("com.abifong.mfzsxs.chapter_offset", item.getOffset());

        Activity activity = (Activity) context;
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

        // Called right after finish so the exit uses this animation. The 0 means no enter
        // animation for the screen underneath.
        activity.overridePendingTransition(0, R.anim.activity_translate_out_to_left);
    }
}
