/*
 * Lists the sources for one book and switches the book to the tapped source. Each bind disables
 * the row whose id matches the book's stored source id. onClick saves the choice on the
 * BookRecord, opens the reader with it and then closes this screen.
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
import com.mellevia.reader.activity.ReadTextActivity;

import java.util.ArrayList;
import java.util.List;

public class BookSiteAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private BookRecord book;
    private List<BookSource> items;

    public BookSiteAdapter(Context context, BookRecord book) {
        this.context = context;
        this.book = book;
    }

    public void setItems(List<BookSource> items) {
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
        BookSiteHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_booksite, null);
            holder = new BookSiteHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.lastChapter = (TextView) convertView.findViewById(R.id.last_chapter);

            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (BookSiteHolder) convertView.getTag();
        }

        holder.position = position;
        BookSource item = this.items.get(position);
        holder.name.setText(item.getDomain());
        holder.lastChapter.setText(item.getLastChapterName());
        // A null source id means none is chosen, so every row stays enabled. A disabled Android
        // view does not fire its click listener, so the current source cannot be picked again.
        if (book.getBookSiteId() != null && book.getBookSiteId().intValue() == item.getId()) {
            convertView.setEnabled(false);
        } else {
            convertView.setEnabled(true);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        BookSiteHolder holder = (BookSiteHolder) v.getTag();
        BookSource item = items.get(holder.position);
        // 保存所选来源，阅读器、缓存和目录都按它读取章节
        book.setBookSiteId(item.getId());
        book.setBookSite(item.getDomain());
        // The record is updated before the reader starts, so the reader sees the new source.
        book.update();
        Intent intent = new Intent(context, ReadTextActivity.class);
        intent.putExtra("com.abifong.mfzsxs.booksite_id", item.getId());
        intent.putExtra("com.abifong.mfzsxs.booksite_title", item.getDomain());
        intent.putExtra("com.abifong.mfzsxs.bookid", book.getId());
        // After starting the reader, this screen is finished, so the context must be an Activity,
        // and going back from the reader skips this list.
        context.startActivity(intent);
        ((Activity)context).finish();
    }
}
