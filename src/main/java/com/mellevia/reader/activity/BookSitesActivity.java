/*
 * Lists the sources from which a locally stored book can be read. onCreate takes the local book id
 * from the intent and loads its record through BookManager. It then requests JSON source data from
 * the book endpoint, keyed by the record's cloud book id. The adapter is created with that record
 * and an empty list, and the listeners, built with this activity, reach it through getAdapter.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ApiUrls;
import com.android.tools.BookManager;
import com.android.tools.BookRecord;
import com.android.tools.BookSiteAdapter;
import com.android.tools.BookSitesErrorListener;
import com.android.tools.BookSitesResponseListener;
import com.android.tools.HttpQueue;
import com.android.tools.HttpRequest;
import com.android.tools.ReadStats;
import com.android.tools.RequestParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * 网络书籍来源
 */
public class BookSitesActivity extends BaseActivity {

	private final String requestTag = BookSitesActivity.class.getName();

	// Controls
	private Context context;
	private TextView titleView;
	private ListView listView;
	private BookSiteAdapter adapter;
	// Params
	private long bookId; // 本地BookId
	// Data
	private BookRecord book; // 本地BookId对应的书籍

	/**
	 * Returns null until initViews has created the adapter.
	 */
	public static BookSiteAdapter getAdapter(BookSitesActivity activity) {
		return activity.adapter;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.book_read_source);

		listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(R.id.empty));
		// The adapter is built with the book record, so book must be loaded before initViews runs.
		adapter = new BookSiteAdapter(context, book);
		adapter.setItems(new ArrayList<>());
		listView.setAdapter(adapter);

		// 隐藏空白视图
		View emptyView = findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * 从Web服务获取该小说的来源列表（基于云端书籍的ID）
	 * 
	 * @param bookId
	 *            云端书籍ID
	 */
	private void loadSites(int bookId) {
		ReadStats.showLoadingDialog(context);
		// The URL uses the cloud id passed in, not the local bookId field.
		String url = ApiUrls.bookUrl + bookId;
		Map<String, String> params = RequestParams.buildCommonParams();
		// Adds a JSON format request on top of the common parameters.
		params.put("format", "json");
		HttpRequest request = new HttpRequest(0, url, params,
				new BookSitesResponseListener(this),
				new BookSitesErrorListener(this), true);
		HttpQueue.addRequest(request, requestTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booksites_by_bookid);

		context = this;
		// Falls back to 0 when the extra is absent.
		bookId = getIntent().getLongExtra("com.abifong.mfzsxs.bookid", 0);
		// The lookup result is dereferenced in onCreate when loadSites is called, so the id must
		// match a stored book.
		book = BookManager.getInstance(context).getBookById(bookId);

		hideBackButton();
		initViews();
		// Order matters here. initViews reads book for the adapter, and this call reads it again
		// for the cloud id.
		loadSites(book.getBookId());
	}
}
