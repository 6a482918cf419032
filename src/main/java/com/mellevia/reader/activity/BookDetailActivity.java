/*
 * Shows one book's details from the network and lets the user add it to the shelf. onCreate reads
 * the title and id from the intent and requests the detail JSON. The response listener passes the
 * parsed book back through updateBookInfo to showBookInfo, which fills the views, keeps the book,
 * and sets the add button from the local shelf. Tapping add stores a BookRecord locally, then
 * sends a follow request for the book id. Both requests are tagged with the class name that the
 * base activity cancels on destroy.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ApiUrls;
import com.android.tools.BookDetailResponseListener;
import com.android.tools.BookDetailErrorListener;
import com.android.tools.BookDetailSilentListener;
import com.android.tools.SilentBookDetailErrorListener;
import com.android.tools.BookRecord;
import com.android.tools.BookManager;
import com.android.tools.BookSource;
import com.android.tools.RequestParams;
import com.android.tools.HttpRequest;
import com.android.tools.HttpQueue;
import com.android.tools.BookInfo3;
import com.android.tools.TimeUtil;
import com.android.tools.ReadStats;
import com.android.tools.ImageLoader;
import com.android.volley.Request;

import java.util.List;
import java.util.Map;

public class BookDetailActivity extends BaseActivity {
	private Context context;
	private ImageView coverView;
	/**
	 * Null until showBookInfo runs; onAddToShelfClick reads it.
	 */
	private BookInfo3 bookInfo;
	private BookSource lastChapter;
	private TextView addBookButton;
	private TextView authorView;
	private TextView lastChapterView;
	private TextView publishStatusView;
	private TextView summaryView;
	private TextView titleView;
	private TextView updateTimeView;
	private final String logTag = BookDetailActivity.class.getName();

	/**
	 * Shows the loading dialog and requests bookUrl followed by the id, so id 42 appends "42". It
	 * sends the common params plus format=json.
	 */
	private void loadBookDetail(int id) {
		ReadStats.showLoadingDialog(context);
		String bookdetailUrl = ApiUrls.bookUrl + id;
		Map<String, String> headers = RequestParams.buildCommonParams();
		headers.put("format", "json");
		HttpRequest request = new HttpRequest(Request.Method.GET, bookdetailUrl, headers,
				new BookDetailResponseListener(this), 
				new BookDetailErrorListener(this), true);
		// logTag equals this class's name, which BaseActivity.onDestroy cancels by, so a pending
		// request is dropped when the screen closes.
		HttpQueue.addRequest(request, logTag);
	}

	/**
	 * Uses followBookUrl + id and only the common params. Its results go to the silent listeners.
	 */
	private void loadBookStatus(int id) {
		String bookdetailUrl = ApiUrls.followBookUrl + id;
		Map<String, String> headers = RequestParams.buildCommonParams();
		HttpRequest request = new HttpRequest(Request.Method.GET, bookdetailUrl, headers,
				new BookDetailSilentListener(this), 
				new SilentBookDetailErrorListener(this), true);
		HttpQueue.addRequest(request, logTag);
	}

	private void showBookInfo(BookInfo3 bookInfo) {
		this.bookInfo = bookInfo;
		publishStatusView.setText(String.format(getString(R.string.book_detail_publish_status), bookInfo.getPublishStatus()));
		authorView.setText(String.format(getString(R.string.book_detail_author), bookInfo.getAuthor()));
		List<BookSource> booksites = bookInfo.getBooksites();
		// The first site entry is treated as the latest chapter. With no sites, the last-chapter
		// and update-time views keep their layout text.
		if (booksites != null && booksites.size() > 0) {
			lastChapter = booksites.get(0);
			lastChapterView.setText(String.format(getString(R.string.book_detail_last_chapter), lastChapter.getLastChapterName()));
			updateTimeView.setText(String.format(getString(R.string.book_detail_update_time), TimeUtil.reformatDate(lastChapter.getGmtModified())));
		}
		summaryView.setText(bookInfo.getLongIntro());
		ImageLoader.displayImage2(coverView, bookInfo.getCover());
		// The button state comes from whether the local shelf already holds this book id.
		setAddButtonState(BookManager.getInstance(context).hasBooks(bookInfo.getId()), addBookButton);
	}

	private void initViews(String bookTitle) {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(bookTitle);
		publishStatusView = (TextView) findViewById(R.id.publishStatus);
		authorView = (TextView) findViewById(R.id.author);
		lastChapterView = (TextView) findViewById(R.id.last_chapter);
		updateTimeView = (TextView) findViewById(R.id.update_time);
		summaryView = (TextView) findViewById(R.id.summary);
		coverView = (ImageView) findViewById(R.id.cover);
		addBookButton = (TextView) findViewById(R.id.add_book_btn);
	}

	/**
	 * Always makes the add button visible. A book already on the shelf disables the button and
	 * shows the added text; otherwise it is enabled with the add text.
	 */
	private void setAddButtonState(boolean hasBooks, TextView addButton) {
		addBookButton.setVisibility(View.VISIBLE);
		if (hasBooks) {
			addButton.setEnabled(hasBooks ? false : true);
			addButton.setText(R.string.book_detail_added);
		} else {
			addButton.setEnabled(hasBooks ? false : true);
			addButton.setText(R.string.book_detail_add_btn);
		}
	}
	
	public static Context getContext(BookDetailActivity activity) {
		return activity.context;
	}

	/**
	 * Static entry point that lets a response listener hand a parsed book to a given activity.
	 */
	public static void updateBookInfo(BookDetailActivity activity, BookInfo3 bookInfo1) {
		activity.showBookInfo(bookInfo1);
	}

	public void onAddToShelfClick(View view) {
		// Sets the serial-state flag to 0 when the publish status equals "连载中" and to 1 for any
		// other status. Creation time is the current Unix time.
		BookRecord bookRecord = new BookRecord(null, bookInfo.getId(), bookInfo.getTitle(), bookInfo.getAuthor(), bookInfo.getLongIntro(),
				bookInfo.getCategory(), "在线", null, null, null, bookInfo.getCover(), true, 
				"连载中".equals(bookInfo.getPublishStatus()) ? 0 : 1, 0, 0, 1, 0, 0.0, 
				0, 0, 0, false, 1, 0L, 0, TimeUtil.currentUnixTime());
		try {
			// The button switches to the added state before the insert. An exception from the
			// insert or the follow request is swallowed, and the button is left in the added
			// state.
			setAddButtonState(true, (TextView) view);
			BookManager.getInstance(context).insertBook(bookRecord).longValue();
			loadBookStatus(bookRecord.getBookId());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		context = this;
		String bookTitle = getIntent().getStringExtra("com.abifong.mfzsxs.booktitle");
		// A missing id defaults to 0, which is still requested.
		int id = getIntent().getIntExtra("com.abifong.mfzsxs.bookid", 0);
		initViews(bookTitle);
		loadBookDetail(id);
	}
}
