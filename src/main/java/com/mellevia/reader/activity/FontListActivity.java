/*
 * Lists fonts. Type-0 fonts stored in FontRepository are shown at once, then a request for page 1
 * with a page size of 10 online fonts is queued. The loading dialog appears only when no local
 * font is shown. A DownloadReceiver for the download-complete broadcast and a FontListObserver on
 * the downloads content URI are both built with this activity and can reach its adapter and
 * context through the static getters. Both are registered in onCreate and undone in onDestroy.
 */
package com.mellevia.reader.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ApiUrls;
import com.android.tools.DownloadReceiver;
import com.android.tools.FontListAdapter;
import com.android.tools.FontListErrorListener;
import com.android.tools.FontListObserver;
import com.android.tools.FontListResponseListener;
import com.android.tools.FontRepository;
import com.android.tools.HttpQueue;
import com.android.tools.HttpRequest;
import com.android.tools.ReadStats;
import com.android.tools.RequestParams;

import java.util.Map;

/**
 * 字体列表
 */
public class FontListActivity extends BaseActivity {

	/**
	 * Registered with notifyForDescendants set to true, so changes to individual download rows
	 * under this URI are reported too.
	 */
	public final static Uri downloadsUri = Uri
			.parse("content://downloads/my_downloads");

	private final String requestTag = FontListActivity.class.getName();

	// Controls
	private Context context;
	private TextView titleView;
	private ListView listView;
	private FontListAdapter adapter;
	// Params
	private Handler handler = new Handler();
	// Receiver
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	/**
	 * Built in onCreate with the handler, which was created on the main thread, so its change
	 * callbacks are posted to that thread's looper.
	 */
	private FontListObserver downloadObserver;

	public static FontListAdapter getAdapter(FontListActivity activity) {
		return activity.adapter;
	}

	public static Context getActivityContext(FontListActivity activity) {
		return activity.context;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.silider_font);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new FontListAdapter(context);
		// Local type-0 fonts fill the list before any network data arrives.
		adapter.setFonts(FontRepository.getInstance(context).findByType(
				Integer.valueOf(0)));
		listView.setAdapter(adapter);
	}

	/**
	 * 从Web服务获取线上字体
	 */
	private void loadFonts() {
		// The dialog shows only when the list is empty, for example when no local type-0 font
		// exists. Otherwise the saved fonts stay visible while the request runs.
		if (adapter.getCount() == 0) {
			ReadStats.showLoadingDialog(context);
		}
		String url = ApiUrls.resUrl;
		Map<String, String> params = RequestParams.buildCommonParams();
		params.put("format", "json");
		// Page 1 with a page size of 10 asks for at most the first ten online fonts.
		params.put("page", "1");
		params.put("psize", "10");
		HttpRequest request = new HttpRequest(0, url, params,
				new FontListResponseListener(this),
				new FontListErrorListener(this), true);
		HttpQueue.addRequest(request, requestTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_list);

		context = this;
		hideBackButton();
		initViews();
		// initViews runs first because loadFonts reads adapter.getCount.
		loadFonts();
		// 注册下载完成广播接收器
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, downloadFilter);
		// 观察字体下载数据库变化
		downloadObserver = new FontListObserver(this, handler);
		// onDestroy unregisters this same observer instance.
		context.getContentResolver().registerContentObserver(downloadsUri,
				true, downloadObserver);
	}

	@Override
	protected void onDestroy() {
		// Both are removed before super.onDestroy, each pairing with a registration in onCreate.
		unregisterReceiver(downloadReceiver);
		getContentResolver().unregisterContentObserver(downloadObserver);
		super.onDestroy();
	}
}
