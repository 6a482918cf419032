/*
 * A full-size panel listing a book's chapters under a header that shows the book title, scrolled
 * to the book's current chapter. The constructor inflates the layout and fills the list once from
 * ChapterManager, choosing the query by the online flag. A leftward swipe of more than 30 pixels
 * finishes the host activity, as in BookmarkListView.
 */
package com.android.tools;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

import java.util.List;

public class ChapterListView extends RelativeLayout {

    private static final String TAG = ChapterListView.class.getSimpleName();
    private ListView listView;
    private ChapterListAdapter2 adapter;
    private Context context;
    int downX = 0;
    int upX = 0;
    private BookRecord book;
    private boolean swipeEnabled = true;
    private TextView titleView;

    public ChapterListView(Context context, BookRecord book) {
        super(context);
        this.context = context;
        this.book = book;
        View view = inflate(context, R.layout.chapter_list_view, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);

        setupList();
    }

    private void setupList() {
        View headerView = View.inflate(context, R.layout.item_chapter_header, null);

        titleView = (TextView) headerView.findViewById(R.id.book_title);

        titleView.setText(book.getBookTitle());
        // When EditorSettings.nightMode is set, the title uses the night divider colour instead
        // of the default text colour.
        if (EditorSettings.nightMode) {
            // nightMode is read only here, during construction, so changing it later does not
            // recolour an existing header.
            titleView.setTextColor(getResources().getColor(R.color.read_toolbar_divider_night));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.text_color_default));
        }

        listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.empty));
        // Kept before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headerView);
        List<BookChapter> chapterItems;
        if (book.getIsOnline()) {
            chapterItems = ChapterManager.getInstance(context)
                    .loadChaptersByBook(book.getBookSiteId());
        } else {
            chapterItems = ChapterManager.getInstance(context)
                    .loadChaptersSorted(book.getId());

        }

        // Both this line and setSelection unbox currentIndex, so it must be non-null.
        adapter = new ChapterListAdapter2(context, book.getCurrentIndex());

        adapter.setChapters(chapterItems);

        listView.setAdapter(adapter);
        // ListView positions count the header as 0, so a currentIndex of 5 selects position 5,
        // which is the chapter item at index 4.
        listView.setSelection(book.getCurrentIndex());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) ev.getX();
            // Same gesture rule as BookmarkListView: only the down and up x are compared, and the
            // cast needs an Activity context.
            if (downX - upX > 30) {
                ((Activity) context).finish();
                return true;
            } else if (upX - downX > 30) {
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
