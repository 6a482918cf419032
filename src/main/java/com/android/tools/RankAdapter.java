/*
 * Lists rankings by title, each with a mark image, and opens the book list for the tapped ranking
 * with its id and shown name.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.BookListWithRankActivity;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<BookBrief> items;
    /**
     * Seven marks cycle by position % 7. Row 7 reuses rank_mark_1, and row 8 uses rank_mark_2.
     */
    private int[] rankMarks = {
            R.mipmap.rank_mark_1,
            R.mipmap.rank_mark_2,
            R.mipmap.rank_mark_3,
            R.mipmap.rank_mark_4,
            R.mipmap.rank_mark_5,
            R.mipmap.rank_mark_6,
            R.mipmap.rank_mark_7
    };

    public RankAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<BookBrief> items) {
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
        RankHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bookstore_rank, null);
            holder = new RankHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rankMark = (ImageView) convertView.findViewById(R.id.rank_mark);

            convertView.setTag(holder);
            // The listener is attached once per inflated view. onClick finds the ranking through
            // holder.position, which every bind resets.
            convertView.setOnClickListener(this);
        } else {
            holder = (RankHolder) convertView.getTag();
        }

        holder.position = position;
        holder.name.setText(this.items.get(position).getTitle());
        holder.rankMark.setImageResource(rankMarks[position%7]);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        RankHolder holder = (RankHolder) v.getTag();
        Intent intent = new Intent(this.context, BookListWithRankActivity.class);
        // The name extra is read from the row's TextView, which getView filled from the same
        // item's title.
        intent.putExtra("com.abifong.mfzsxs.rankId", items.get(holder.position).getId());
        intent.putExtra("com.abifong.mfzsxs.rankName", holder.name.getText().toString());
        this.context.startActivity(intent);
    }
}
