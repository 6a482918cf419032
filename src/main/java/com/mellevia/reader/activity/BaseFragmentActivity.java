/*
 * Fragment-capable counterpart of the plain base activity. Its lifecycle is the same: it registers
 * in ActivityStack by class name, listens for connectivity and download-complete broadcasts,
 * reports pause and resume to Analytics, cancels HTTP requests tagged with its class name on
 * destroy, and calls applyTheme on the first resume and after qualifying stops. It differs in
 * hiding btn_back, using ConnectivityReceiver, and searching for nav_top_main only inside
 * nav_top_body. It has no load-only variant of applyTheme.
 */
package com.mellevia.reader.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.abifong.mfzsxs.R;
import com.android.tools.AdsConfig;
import com.android.tools.ConnectivityReceiver;
import com.android.tools.ReaderCacheManager;
import com.android.tools.ImageCacheManager;
import com.android.tools.FontCacheManager;
import com.android.tools.HttpQueue;
import com.android.tools.ActivityStack;
import com.android.tools.ChannelUtils;
import com.android.tools.Analytics;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * True from onCreate until the first onResume finishes; it limits the status-bar layout change
	 * to one run.
	 */
	private boolean navPending;
	/**
	 * onStop stores ActivityStack.isAppOnTop() here; only a false value lets a later resume call
	 * applyTheme.
	 */
	private boolean wasInBackground;
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	public void hideBackButton() {
		findViewById(R.id.btn_back).setVisibility(View.GONE);
	}

	/**
	 * Nothing happens when shouldShowAd() is true. Otherwise adMode 1 picks FontCacheManager; for
	 * any other adMode, gdtFirst 1 picks ImageCacheManager and any other value picks
	 * ReaderCacheManager.
	 */
	public void applyTheme() {
		if (AdsConfig.shouldShowAd()) {
		} else if (AdsConfig.adMode == 1) {
			FontCacheManager.show(this);
		} else {
			if (AdsConfig.gdtFirst == 1) {
				ImageCacheManager.showAd(this);
			} else {
				ReaderCacheManager.showAd(this);
			}
		}
	}
	
	public void onBackBookShelf(View view) {
		startActivity(new Intent(BaseFragmentActivity.this, MainActivity.class));
		overridePendingTransition(R.anim.activity_translate_in_from_right, R.anim.activity_translate_out_to_left);
	}
	
	public void onBackClick(View view) {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored under the class name, so two live instances of one class share a single entry.
		ActivityStack.activities.put(this.getClass().getName(), this);
		super.onCreate(savedInstanceState);
		navPending = true;
		// 注册网络监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Paired with unregisterReceiver in onDestroy; removing either call breaks the other.
		registerReceiver(connectivityReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.activities.remove(this.getClass().getName());
		// 取消网络监听器
		unregisterReceiver(connectivityReceiver);
		// 取消请求
		HttpQueue.cancelRequests(this.getClass().getName());
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		
		if (navPending) {
			View navTopBody = findViewById(R.id.nav_top_body);
			if (navTopBody != null && ChannelUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
				int statusBarHeight = ChannelUtils.getStatusBarHeight(this);
				float density = ChannelUtils.getDensity(this);
				// Height is the status bar plus 48 dp. For example, 24 px at density 3.0 gives 24
				// + 144 = 168 px.
				RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (statusBarHeight + 48 * density));
				// The search is limited to nav_top_body, unlike the plain base activity, which
				// searches the whole window.
				View navTopMain = navTopBody.findViewById(R.id.nav_top_main);
				if (navTopMain != null) {
					navTopMain.setLayoutParams(top_params);
				}
				navTopBody.setPadding(0, statusBarHeight, 0, 0);
			}
			if (AdsConfig.onResume) {
				applyTheme();
			}
		} else if (!wasInBackground) {
			if (AdsConfig.onResume) {
				applyTheme();
			}
			wasInBackground = true;
		}
		navPending = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		wasInBackground = ActivityStack.isAppOnTop();
	}
}
