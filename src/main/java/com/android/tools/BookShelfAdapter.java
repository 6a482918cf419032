/*
 * Shows BookRecord entries as fixed-size shelf cells. The caller gives the column width, and the
 * cover height is derived from it. Each newly inflated cell is sized once. Every bind then sets
 * the title, reading progress, cover and update badge, setting each one both ways so recycled
 * cells keep nothing from earlier rows. getItem returns the record at the position.
 */
package com.android.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter {

    private Context context;
    private int columnWidth;
    private int coverHeight;
    private List<BookRecord> items;

    public BookShelfAdapter(Context context, int columnWidth) {
        this.context = context;
        this.columnWidth = columnWidth;
        // Integer math gives a 4:5 cover with the remainder dropped. Width 240 gives 300, and
        // width 250 gives 1250 / 4 = 312.
        this.coverHeight = columnWidth * 5 / 4;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setItems(List<BookRecord> items) {
        if (items == null)
            this.items = new ArrayList<>();
        else
            this.items = items;
        notifyDataSetChanged();
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookShelfHolder bookShelfHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bookshelf_child, null);
            bookShelfHolder = new BookShelfHolder();
            bookShelfHolder.itemWrapper = (LinearLayout) convertView.findViewById(R.id.item_wrapper);
            // Layout params are set only when a cell is inflated. That holds because columnWidth
            // and coverHeight never change after construction.
            bookShelfHolder.itemWrapper.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            bookShelfHolder.coverWrapper = (RelativeLayout) convertView.findViewById(R.id.cover_wrapper);
            bookShelfHolder.coverWrapper.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, coverHeight));
            bookShelfHolder.title = (TextView) convertView.findViewById(R.id.title);
            bookShelfHolder.progress = (TextView) convertView.findViewById(R.id.position);
            bookShelfHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
            bookShelfHolder.cover.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, coverHeight));
            bookShelfHolder.onlineUpdate = (ImageView) convertView.findViewById(R.id.online_update);

            convertView.setTag(bookShelfHolder);
        } else {
            bookShelfHolder = (BookShelfHolder) convertView.getTag();
        }

        bookShelfHolder.position = position;
        BookRecord item = this.items.get(position);
        bookShelfHolder.title.setText(item.getBookTitle());

        // Nonzero progress is rounded half-up to two decimals and shown with a percent sign, so
        // 37.5 becomes "37.50%". Zero skips the BigDecimal and shows "0.00%" directly.
        if (item.getCurrentPercent().doubleValue() != 0.0) {
            BigDecimal bigDecimal = new BigDecimal(item.getCurrentPercent().doubleValue())
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            bookShelfHolder.progress.setText(bigDecimal.toString() + "%");
        } else {
            bookShelfHolder.progress.setText("0.00%");
        }

        // A record with a path but no cover gets a bundled default picked by a substring of the
        // path. The txt test runs first, so a path containing both "txt" and "epub" gets the txt
        // default. Every other case passes the cover value to ImageLoader, including an empty
        // path.
        if (!TextUtils.isEmpty(item.getBookPath())) {
            if (item.getBookPath().contains("txt") && TextUtils.isEmpty(item.getBookCover())) {
                bookShelfHolder.cover.setImageResource(R.mipmap.default_cover_txt);
            } else if (item.getBookPath().contains("epub") && TextUtils.isEmpty(item.getBookCover())) {
                bookShelfHolder.cover.setImageResource(R.mipmap.default_cover_epub);
            } else {
                ImageLoader.displayImage2(bookShelfHolder.cover, item.getBookCover());
            }
        } else {
            ImageLoader.displayImage2(bookShelfHolder.cover, item.getBookCover());
        }

        // The badge shows only for a book that is online and has an update. The else branch hides
        // it again on recycled cells.
        if (item.getIsOnline() && item.getHasUpdate()) {
            bookShelfHolder.onlineUpdate.setVisibility(View.VISIBLE);
        } else {
            bookShelfHolder.onlineUpdate.setVisibility(View.GONE);
        }

        return convertView;
    }
}
