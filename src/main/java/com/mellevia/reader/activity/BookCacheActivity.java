/*
 * Lists cached books through BookCacheAdapter. It listens for the "chapter.cache.download.action"
 * broadcast with CacheDownloadReceiver, and its Handler routes messages to CacheRefreshCallback.
 * The static getters give those helpers the handler and adapter of a given instance. Skip-delay
 * flags on the two download classes are on only between onCreate and onDestroy.
 */
package com.mellevia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.CacheRefreshCallback;
import com.android.tools.CacheDownloadReceiver;
import com.android.tools.BookCacheAdapter;
import com.android.tools.ChapterDownloadTask;
import com.android.tools.ChapterCacheManager;
import com.android.tools.Analytics;

public class BookCacheActivity extends BaseActivity {
	private ListView listView;
	private Context context;
	private final String logTag = BookCacheActivity.class.getName();
	private final int refreshIntervalMillis = 1000;
	private BookCacheAdapter cacheAdapter;
	private TextView titleView;
	/**
	 * Field initializers run before onCreate, so the handler and receiver already exist when
	 * onCreate registers the receiver.
	 */
	private Handler handler = new Handler(new CacheRefreshCallback(this));
	private BroadcastReceiver downloadReceiver = new CacheDownloadReceiver(this);

	public static Handler getHandler(BookCacheActivity activity) {
		return activity.handler;
	}

	/**
	 * Returns null until initViews has created the adapter.
	 */
	public static BookCacheAdapter getCacheAdapter(BookCacheActivity activity) {
		return activity.cacheAdapter;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.silider_cache);
		listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(R.id.empty));
		// Needs context, which onCreate assigns before calling initViews.
		cacheAdapter = new BookCacheAdapter(context);
		listView.setAdapter(cacheAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_cache);
		context = this;
		// Switched on while this screen is open and switched back off in onDestroy. The flags are
		// static, so they apply to downloads started anywhere while the screen is open.
		ChapterDownloadTask.setSkipDelay(true);
		ChapterCacheManager.setSkipDelay(true);
		hideBackButton();
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("chapter.cache.download.action");
		// Must match the unregister call in onDestroy, which runs before the base class
		// unregisters its own receiver.
		registerReceiver(downloadReceiver, filter);

		Analytics.onEvent(context, "bookDownload");
	}

	@Override
	protected void onDestroy() {
		ChapterDownloadTask.setSkipDelay(false);
		ChapterCacheManager.setSkipDelay(false);
		// 取消缓存监听器
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}
}
