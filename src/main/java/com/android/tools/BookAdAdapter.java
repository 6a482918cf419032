/*
 * Shows BookDetail rows in a list and can splice in one native ad row, marked by adtype 1. The
 * items list starts null, so setItems or insertAd must run before the list asks for a count.
 * getView binds rows through a recycled BookAdHolder that records the row's position. The one
 * onClick handler reads that position back and either opens the book detail screen or passes the
 * click on to NativeAdManager.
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

/**
 * Book row adapter over BookDetail; type 0 opens details and type 1 is an ad row passed to
 * AdManager.
 */
public class BookAdAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * setItems stores the caller's list itself, so insertAd also inserts into that list.
     */
    private List<BookDetail> items;
    private Context context;

    public BookAdAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取广告
     */
    public void insertAd() {
        // The context is cast to Activity here and in getView and onClick, so the adapter must be
        // built with an Activity. A null ad leaves the rows unchanged.
        NativeADDataRef adDataRef = NativeAdManager.getInstance((Activity) context).getNativeAd();
        if (adDataRef != null) {
            BookDetail information = new BookDetail();
            information.setAdtype(1);//广点通广告
            information.setCover(adDataRef.getIconUrl());//广点通图标
            information.setShortIntro(adDataRef.getDesc());//广点通描述
            information.setTitle(adDataRef.getTitle());//广点通标题
            information.setAuthor("推广");
            if (items == null) {
                items = new ArrayList<>();
            }
            // With two or more rows the ad becomes the third row, and with 0 or 1 rows it is
            // appended. For 5 books it lands at index 2. For 2 books, index 2 equals the size, so
            // it goes last.
            if (items.size() > 1) {
                items.add(2, information);
            } else {
                items.add(information);
            }
            notifyDataSetChanged();
        }
    }

    public void setItems(List<BookDetail> items) {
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
        BookAdHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_book, null);
            holder = new BookAdHolder();
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.intro = (TextView) convertView.findViewById(R.id.shortIntro);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);

            convertView.setTag(holder);
            // The listener is attached once per inflated view. The row it acts on comes from
            // holder.position, which every bind below rewrites.
            convertView.setOnClickListener(this);
        } else {
            holder = (BookAdHolder) convertView.getTag();
        }

        holder.position = position;
        BookDetail item = this.items.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        holder.intro.setText(item.getShortIntro());
        ImageLoader.displayImage2(holder.cover, item.getCover());

        // Runs on every bind, so a recycled ad row that scrolls back into view reports again.
        if (item.getAdtype() == 1) {
            NativeAdManager.getInstance((Activity) context).recordImpression(convertView);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        BookAdHolder holder = (BookAdHolder) v.getTag();
        BookDetail item = this.items.get(holder.position);
        // Any adtype other than 0 goes to the ad manager. The title extra is read from the bound
        // TextView, not from the item.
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
