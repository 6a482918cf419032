/*
 * Holds a list of suggestion strings. setItems swaps in a new list and refreshes, and getView
 * fills a recycled TextView row. One click handler, shared by all rows, reads the tapped row's
 * text and launches a keyword search with it. The adapter keeps the caller's list object itself,
 * not a copy.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.SearchBookByKeywordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions, one title a row; a click searches for it.
 */
public class SearchSuggestAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<String> items = new ArrayList<>();

    public SearchSuggestAdapter(Context context) {
        this.context = context;
    }

    public void setSuggestions(List<String> items) {
        setItems(items);
    }

    /**
     * A null list becomes an empty one.
     */
    public void setItems(List<String> items) {
        // Null is replaced here, so getCount and getView never face a missing list.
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
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids do not stay stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_suggest, null);
            // The listener is attached only on first inflation; recycled rows already carry it.
            convertView.setOnClickListener(this);
        }
        ((TextView) convertView).setText(this.items.get(position));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.context, SearchBookByKeywordActivity.class);
        // The extra carries the row's current text as the search keyword.
        intent.putExtra("com.abifong.mfzsxs.book_keyword", ((TextView) v).getText().toString());
        this.context.startActivity(intent);
    }
}
