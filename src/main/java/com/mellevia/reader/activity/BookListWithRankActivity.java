/*
 * Shows the books of one ranking. onCreate reads the rank id and name from the launching intent
 * and builds the list with an empty adapter. It then queues a request with method code 0 for that
 * rank, and the response and error listeners both receive this activity. A receiver for the native
 * ad load-finished broadcast is registered in onCreate and unregistered in onDestroy, so the two
 * calls stay paired for the life of the screen.
 */
package com.mellevia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.AdLoadReceiver;
import com.android.tools.ApiUrls;
import com.android.tools.BookAdAdapter;
import com.android.tools.BookListErrorListener;
import com.android.tools.BookListResponseListener;
import com.android.tools.HttpQueue;
import com.android.tools.HttpRequest;
import com.android.tools.ReadStats;
import com.android.tools.RequestParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * 基于排行的列表界面
 */
public class BookListWithRankActivity extends BaseActivity {

	/**
	 * Every request from this screen is queued in HttpQueue under this one tag, which is the class
	 * name.
	 */
	private final String requestTag = BookListWithRankActivity.class.getName();

	// Controls
	private Context context;
	private TextView titleView;
	private ListView listView;
	private BookAdAdapter adapter;
	// Receiver
	/**
	 * native广告加载广播
	 */
	private BroadcastReceiver adLoadReceiver = new AdLoadReceiver(this);

	/**
	 * Gives code that holds only this activity, such as the listeners built with it, access to the
	 * adapter. It returns null until initViews has run in onCreate.
	 */
	public static BookAdAdapter getAdapter(BookListWithRankActivity activity) {
		return activity.adapter;
	}

	/**
	 * 初始化视图
	 */
	private void initViews(String rankName) {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(rankName);

		listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(R.id.empty));
		// The adapter starts with an empty list so the ListView can be wired up before the request
		// returns.
		adapter = new BookAdAdapter(context);
		adapter.setItems(new ArrayList());
		listView.setAdapter(adapter);

		// 隐藏空白视图
		View emptyView = findViewById(R.id.empty);
		// The empty placeholder starts hidden so it does not show while the request is pending.
		// ListView changes its visibility again when the adapter's data changes.
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * 从Web服务获取该排行列表的小说
	 * 
	 * @param rankId
	 *            排行ID
	 */
	private void loadBooks(String rankId) {
		// The dialog is shown before the request is queued, so progress is visible from the start.
		ReadStats.showLoadingDialog(context);
		// The rank id is appended as plain text. A null rankId therefore produces the base URL
		// followed by the word null.
		String url = ApiUrls.rankingUrl + rankId;
		Map<String, String> params = RequestParams.buildCommonParams();
		HttpRequest request = new HttpRequest(0, url, params,
				new BookListResponseListener(this),
				new BookListErrorListener(this), true);
		HttpQueue.addRequest(request, requestTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist_with_rank);

		context = this;
		// Either extra is null when the intent omits it. A null rankName leaves the title blank.
		String rankId = getIntent().getStringExtra(
				"com.abifong.mfzsxs.rankId");
		String rankName = getIntent().getStringExtra(
				"com.abifong.mfzsxs.rankName");

		// initViews runs first so the adapter already exists when the listeners get a response.
		initViews(rankName);
		loadBooks(rankId);
		// 注册加载native广播
		IntentFilter nativeLoadFilter = new IntentFilter();
		nativeLoadFilter.addAction("com.abifong.mfzsxs.native_adload_finish");
		// The matching unregisterReceiver call is in onDestroy.
		registerReceiver(adLoadReceiver, nativeLoadFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, mirroring onCreate. Without this the receiver,
		// which holds this activity, would stay registered after the screen is gone.
		unregisterReceiver(adLoadReceiver);
		super.onDestroy();
	}
}
