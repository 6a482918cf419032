/*
 * Shows book categories as cards, each with a title bar and a grid of subcategory tags, cycling
 * four color themes by row position. The constructor works out one fixed size for every tag cell.
 * getView styles the card and calls fillTags to rebuild its tag grid on each bind. Tapping a tag
 * opens a keyword search with the tag's text.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.SearchBookByKeywordActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter implements View.OnClickListener {

    private List<BookCategory> items;
    private int itemWidth;
    private int itemHeight;
    /**
     * The three arrays share the index position % 4, so they must keep the same length and order.
     * Row 5 uses entry 1 of each.
     */
    private int[] titleBackgrounds = {R.drawable.cate_card_title_0,
            R.drawable.cate_card_title_1,
            R.drawable.cate_card_title_2,
            R.drawable.cate_card_title_3};
    private int[] bodyBackgrounds = {R.drawable.cate_card_body_0,
            R.drawable.cate_card_body_1,
            R.drawable.cate_card_body_2,
            R.drawable.cate_card_body_3};
    private int[] textColors = {R.color.cate_card_text_0,
            R.color.cate_card_text_1,
            R.color.cate_card_text_2,
            R.color.cate_card_text_3};
    private Context context;

    public CategoryAdapter(Context context) {
        this.context = context;

        // The width is a quarter of ChannelUtils.getWidthPixels minus 30 times the density minus
        // 3. With 1080 and density 3.0, that is (1080 - 90 - 3) / 4 = 246.75, cast down to 246,
        // and the height is 40 * 3 = 120.
        itemWidth = (int)((ChannelUtils.getWidthPixels(context) - 30.0F * ChannelUtils.getDensity(context) - 3.0F) / 4.0F);
        itemHeight = (int)(40.0F * ChannelUtils.getDensity(context));
    }

    /**
     * index is a color resource id, not a position. It sets the tag text color and is also used as
     * the divider's background resource. The method does nothing when the grid or the tag list is
     * null.
     */
    private void fillTags(GridLayout tagGroup, List<String> tags, int index) {

        if (tagGroup != null && tags != null) {
            // Clears the tags of whatever row this recycled card showed before.
            tagGroup.removeAllViews();

            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                LinearLayout cateChild = (LinearLayout) View.inflate(context, R.layout.item_bookstore_cate_child, null);
                cateChild.setOnClickListener(this);
                // The tag text is stored on the child view so onClick can read it back as the
                // search keyword.
                cateChild.setTag(tag);

                TextView cateName = (TextView) cateChild.findViewById(R.id.cate_name);
                cateName.setTextColor(this.context.getResources().getColor(index));
                View divider = cateChild.findViewById(R.id.divider);
                divider.setBackgroundResource(index);
                cateName.setWidth(itemWidth);
                cateName.setHeight(itemHeight);
                cateName.setText(tag);

                tagGroup.addView(cateChild);

                //隐藏右边框
                if (i % 4 != 3) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setItems(List<BookCategory> items) {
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
        CategoryHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bookstore_cate, null);
            holder = new CategoryHolder();
            holder.titleWrapper = (LinearLayout) convertView.findViewById(R.id.title_wrapper);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.tagGroup = (GridLayout) convertView.findViewById(R.id.cate_group);

            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }

        holder.position = position;
        holder.titleWrapper.setBackgroundResource(titleBackgrounds[position % 4]);
        holder.title.setText(this.items.get(position).getName());
        holder.title.setTextColor(this.context.getResources().getColor(textColors[position % 4]));

        holder.tagGroup.setBackgroundResource(bodyBackgrounds[position % 4]);
        // Passes this row's text color id, so the tags match the title color.
        fillTags(holder.tagGroup, this.items.get(position).getSubcate(), textColors[position % 4]);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        Intent intent = new Intent(this.context, SearchBookByKeywordActivity.class);
        intent.putExtra("com.abifong.mfzsxs.book_keyword", tag);
        this.context.startActivity(intent);
    }
}
