/*
 * Shows paged book search results for the keyword received as an intent extra, the one
 * SearchViewActivity sends. onCreate builds the list, saves the keyword to the recent searches and
 * requests the first page. The response, error and scroll listeners are given this activity, and
 * the static accessors expose page, hasMore, autoLoad, the list and the adapter outside the class,
 * with requestSearch sending a request for the current page.
 */
package com.mellevia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ApiUrls;
import com.android.tools.AdLoadReceiver;
import com.android.tools.SearchScrollListener;
import com.android.tools.SearchResponseListener;
import com.android.tools.SearchErrorListener;
import com.android.tools.BookListAdapter;
import com.android.tools.DeviceIdReader;
import com.android.tools.RequestParams;
import com.android.tools.HttpRequest;
import com.android.tools.HttpQueue;
import com.android.tools.ReadStats;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchBookByKeywordActivity extends BaseActivity {
	private final String logTag = SearchBookByKeywordActivity.class.getName();
	private Context context;
	private BookListAdapter resultAdapter;
	private ListView resultList;
	private TextView titleView;
	/**
	 * Starts at 1 and is sent as the p parameter; it only advances through incrementPage.
	 */
	private int page = 1;
	private boolean hasMore = true;
	private boolean autoLoad = true;
	private String keyword;

	public static int getPage(SearchBookByKeywordActivity activity) {
		return activity.page;
	}

	public static ListView getResultList(SearchBookByKeywordActivity activity) {
		return activity.resultList;
	}

	public static BookListAdapter getResultAdapter(SearchBookByKeywordActivity activity) {
		return activity.resultAdapter;
	}

	public static String getKeyword(SearchBookByKeywordActivity activity) {
		return activity.keyword;
	}

	public static void requestSearch(SearchBookByKeywordActivity activity, String keyword) {
		activity.fetchSearchResults(keyword);
	}

	public static boolean isAutoLoad(SearchBookByKeywordActivity activity) {
		return activity.autoLoad;
	}

	public static boolean setAutoLoad(SearchBookByKeywordActivity activity, boolean autoLoad) {
		activity.autoLoad = autoLoad;
		return autoLoad;
	}

	/**
	 * 页码加一，返回加一之前的页码
	 */
	public static int incrementPage(SearchBookByKeywordActivity activity) {
		// Post-increment: with page at 1 this returns 1 and leaves 2, so the next fetch asks for
		// page 2.
		return activity.page++;
	}

	public static boolean hasMore(SearchBookByKeywordActivity activity) {
		return activity.hasMore;
	}

	public static boolean setHasMore(SearchBookByKeywordActivity activity, boolean hasMore) {
		activity.hasMore = hasMore;
		return hasMore;
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews(String keyword) {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(keyword);

		resultList = (ListView) findViewById(R.id.listview);
		resultList.setOnScrollListener(new SearchScrollListener(this));

		resultAdapter = new BookListAdapter(context);
		resultAdapter.setItems(new ArrayList<>());// 为listview加载适配器，并为listview设置初始值
		resultList.setAdapter(resultAdapter);// 为listview绑定数据适配器
	}

	/**
	 * 从网路服务获取要搜索的内容
	 */
	private void fetchSearchResults(String keyword) {
		// 显示 loading dialog
		ReadStats.showLoadingDialog(context);
		// The request always uses the current page field, so page must be advanced before asking
		// for another one; it is queued under logTag.
		Map<String, String> params = RequestParams.buildCommonParams();
		params.put("q", keyword);
		params.put("format", "json");
		params.put("type", "0");
		params.put("p", String.valueOf(page));
		HttpRequest request = new HttpRequest(0, ApiUrls.searchUrl, params,
				new SearchResponseListener(this), new SearchErrorListener(this),
				true);
		HttpQueue.addRequest(request, logTag);
	}

	/**
	 * 保存最近搜索：关键词放在最前，去掉重复，最多保留10个
	 */
	private void saveRecentSearch(String keyword) {
		// Worked example: stored [a, b, c] with keyword b becomes [b, a, c]; with ten stored and a
		// new keyword, the last entry is dropped to keep ten.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		List<String> recentList = DeviceIdReader.getBookSearchRecentList(context);
		// A missing stored list starts empty; the result is written back as JSON text.
		if (recentList == null) {
			recentList = new ArrayList<>();
		}
		recentList.remove(keyword);
		recentList.add(0, keyword);
		while (recentList.size() > 10) {
			recentList.remove(recentList.size() - 1);
		}
		DeviceIdReader.setBookSearchRecentList(context, new Gson().toJson(recentList));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_book_by_keyword);
		context = this;

		Intent intent = getIntent();
		// The extra can be absent, leaving keyword null; saveRecentSearch skips a null or empty
		// keyword.
		keyword = intent.getStringExtra("com.abifong.mfzsxs.book_keyword");
		initViews(keyword);
		saveRecentSearch(keyword);

		fetchSearchResults(keyword);

		/**
		 * 注册广告加载完成广播
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.abifong.mfzsxs.native_adload_finish");
		// The receiver field is created with the instance, before onCreate, so it is ready here;
		// onDestroy unregisters it.
		registerReceiver(adLoadReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(adLoadReceiver);
		super.onDestroy();
	}

	/**
	 * 接收广告加载完成广播
	 */
	private BroadcastReceiver adLoadReceiver = new AdLoadReceiver(this);
}
