/*
 * Lists BookInfo2 rows and can place one native ad row among them, marked by adtype 1. Pages can
 * be added later with appendItems. Each recycled row keeps its bound position in a BookHolder, and
 * the shared onClick handler uses that position to open the book detail screen or hand the click
 * to NativeAdManager. The list stays null until setItems or insertAd runs, so one of them must
 * come first.
 */
package com.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.BookDetailActivity;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * setItems stores the caller's list itself, so insertAd and appendItems change that list too.
     */
    private List<BookInfo2> items;
    private Context context;

    public BookListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取广告
     */
    public void insertAd() {
        // The context is cast to Activity in this class, so the adapter must be built with an
        // Activity. When no ad is ready, nothing is inserted and no redraw happens.
        NativeADDataRef adDataRef = NativeAdManager.getInstance((Activity) context).getNativeAd();
        if (adDataRef != null) {
            BookInfo2 information = new BookInfo2();
            information.setAdtype(1);//广点通广告
            information.setCover(adDataRef.getIconUrl());//广点通图标
            information.setShortIntro(adDataRef.getDesc());//广点通描述
            information.setTitle(adDataRef.getTitle());//广点通标题
            information.setAuthor("推广");
            if (items == null) {
                items = new ArrayList<>();
            }
            // Two or more rows put the ad at index 2, as the third row. Fewer rows append it. With
            // exactly 2 rows, index 2 is the end.
            if (items.size() > 1) {
                items.add(2, information);
            } else {
                items.add(information);
            }
            notifyDataSetChanged();
        }
    }

    public void setItems(List<BookInfo2> items) {
        if (items == null)
            this.items = new ArrayList<>();
        else
            this.items = items;
        notifyDataSetChanged();
    }

    /**
     * New rows are added after the existing ones, so an ad already at index 2 keeps its slot. The
     * stored list must already exist.
     */
    public void appendItems(List<BookInfo2> items) {
        if (items != null || items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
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
        BookHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_book, null);
            holder = new BookHolder();
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.intro = (TextView) convertView.findViewById(R.id.shortIntro);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);

            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (BookHolder) convertView.getTag();
        }

        holder.position = position;
        BookInfo2 item = this.items.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        holder.intro.setText(item.getShortIntro());
        ImageLoader.displayImage2(holder.cover, item.getCover());

        // Runs on every bind, so an ad row reports each time it is rebound.
        if (item.getAdtype() == 1) {
            NativeAdManager.getInstance((Activity) context).recordImpression(convertView);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        BookHolder holder = (BookHolder) v.getTag();
        BookInfo2 item = this.items.get(holder.position);
        // Only adtype 0 opens book details, and every other value is treated as an ad click. The
        // title extra comes from the row's TextView.
        if (item.getAdtype() == 0) {
            Intent intent = new Intent(this.context, BookDetailActivity.class);
            intent.putExtra("com.abifong.mfzsxs.booktitle", holder.title.getText().toString());
            intent.putExtra("com.abifong.mfzsxs.bookid", item.getId());
            this.context.startActivity(intent);
        } else {
            NativeAdManager.getInstance((Activity) context).handleClick(v);
        }
    }
}
