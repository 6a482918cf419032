/*
 * Shared base for plain activities. Each instance registers itself in ActivityStack under its
 * class name and listens for connectivity and download-complete broadcasts. On destroy it undoes
 * both and cancels HTTP requests tagged with its class name. Analytics is told about every pause
 * and resume. navPending and wasInBackground decide when applyTheme runs. The first resume also
 * pads the top bar below the status bar. Later resumes call applyTheme once after an onStop that
 * left wasInBackground false.
 */
package com.mellevia.reader.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.abifong.mfzsxs.R;
import com.android.tools.AdsConfig;
import com.android.tools.BaseConnectivityReceiver;
import com.android.tools.ReaderCacheManager;
import com.android.tools.ImageCacheManager;
import com.android.tools.FontCacheManager;
import com.android.tools.HttpQueue;
import com.android.tools.ActivityStack;
import com.android.tools.ChannelUtils;
import com.android.tools.Analytics;

public class BaseActivity extends Activity {
	/**
	 * True from onCreate until the end of the first onResume, so layout changes are made only
	 * once.
	 */
	private boolean navPending;
	/**
	 * Set in onStop from ActivityStack.isAppOnTop(); a false value lets the next onResume call
	 * applyTheme.
	 */
	private boolean wasInBackground;
	private BroadcastReceiver connectivityReceiver = new BaseConnectivityReceiver(this);

	public void hideBackButton() {
		findViewById(R.id.btn_back_bookshelf).setVisibility(View.GONE);
	}

	/**
	 * Does nothing when shouldShowAd() is true. Otherwise adMode 1 selects FontCacheManager, and
	 * if adMode is anything else, gdtFirst 1 selects ImageCacheManager over ReaderCacheManager.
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

	/**
	 * Same branching as applyTheme, but it calls the load and scheduleLoad methods instead of the
	 * show methods.
	 */
	public void applyAltTheme() {
		if (AdsConfig.shouldShowAd()) {
		} else if (AdsConfig.adMode == 1) {
			FontCacheManager.scheduleLoad(this);
		} else {
			if (AdsConfig.gdtFirst == 1) {
				ImageCacheManager.loadAd(this);
			} else {
				ReaderCacheManager.loadAd(this);
			}
		}
	}

	public void onBackBookShelf(View view) {
		startActivity(new Intent(BaseActivity.this, MainActivity.class));
		overridePendingTransition(R.anim.activity_translate_in_from_right, R.anim.activity_translate_out_to_left);
	}

	public void onBackClick(View view) {
		super.onBackPressed();
	}

	public void onBookStoreClick(View view) {
		startActivity(new Intent(this, BookStoreActivity.class));
		overridePendingTransition(R.anim.activity_translate_in_from_right, R.anim.activity_translate_out_to_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keyed by class name, so a second live instance of the same class replaces the first.
		// When either instance is destroyed, that key is removed.
		ActivityStack.activities.put(this.getClass().getName(), this);
		super.onCreate(savedInstanceState);
		navPending = true;
		// 注册网络监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Must stay paired with the unregister call in onDestroy; Android throws if a receiver is
		// unregistered without having been registered.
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
		// 顶部导航栏让出状态栏高度
		if (navPending) {
			View navTopBody = findViewById(R.id.nav_top_body);
			// Runs only on KitKat and later, and only on layouts that contain nav_top_body.
			if (navTopBody != null && ChannelUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
				int statusBarHeight = ChannelUtils.getStatusBarHeight(this);
				float density = ChannelUtils.getDensity(this);
				// The bar height is the status bar height plus 48 dp. For example, a 24 px status
				// bar at density 2.0 gives 24 + 96 = 120 px.
				RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (statusBarHeight + 48 * density));
				View navTopMain = findViewById(R.id.nav_top_main);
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

	public void onSendClick(View view) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		wasInBackground = ActivityStack.isAppOnTop();
	}
}
