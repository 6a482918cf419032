/*
 * A full-size panel that lists a book's bookmarks and closes its host activity on a leftward
 * swipe. The constructor inflates the layout and then fills the list once from BookMarkManager;
 * nothing here reloads it afterward.
 */
package com.android.tools;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.abifong.mfzsxs.R;

import java.util.List;

public class BookmarkListView extends RelativeLayout {

    private static final String TAG = BookmarkListView.class.getSimpleName();
    private ListView listView;
    private ChapterListAdapter adapter;

    private Context context;
    int downX = 0;
    int upX = 0;
    private BookRecord book;
    private boolean swipeEnabled = true;

    public BookmarkListView(Context context, BookRecord book) {
        super(context);
        this.context = context;
        this.book = book;
        View view = inflate(context, R.layout.bookmark_list_view, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);

        // setupList looks up the inflated children through this view, so it must run after
        // addView.
        setupList();
    }

    private void setupList() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.empty));

        List<Chapter> chapterItems;
        // Online books are looked up by site id, local ones by local id in sorted order;
        // getIsOnline must be non-null, or unboxing throws.
        if (book.getIsOnline()) {
            chapterItems = BookMarkManager.getInstance(context)
                    .queryBookMarksByType(book.getBookSiteId());
        } else {
            chapterItems = BookMarkManager.getInstance(context)
                    .queryBookMarksByBookIdSorted(book.getId());

        }

        adapter = new ChapterListAdapter(context);

        adapter.setItems(chapterItems);

        listView.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the x of the down and up events is kept, and moves in between are ignored. A drop
        // of more than 30 pixels, for example down at 200 and up at 150, finishes the activity,
        // which requires the constructor's context to be an Activity or the cast throws
        // ClassCastException. Returning true takes the gesture from the list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) ev.getX();
            if (downX - upX > 30) {
                ((Activity) context).finish();
                return true;
            } else if (upX - downX > 30) {
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
