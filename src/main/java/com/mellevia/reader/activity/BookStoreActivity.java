/*
 * Hosts the book store screen. Three fragments (ranking, category and search) share one container,
 * and three tab buttons switch between them by hiding the fragment shown last and showing the
 * chosen one. Fragments are looked up by tag before any are created, so ones restored after
 * recreation are reused rather than added twice. selectedTab and lastTab index the fragments
 * array. The static slideDistance is set in onCreate and drives a slide-in animation when a child
 * started with request code 100 comes back cancelled.
 */
package com.mellevia.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ActivityStack;
import com.android.tools.Analytics;
import com.android.tools.CategoryFragment;
import com.android.tools.ChannelUtils;
import com.android.tools.RankFragment;
import com.android.tools.SearchFragment;

/**
 * 书城页面
 */
public class BookStoreActivity extends BaseFragmentActivity {
	/**
	 * Key under which this instance is stored in ActivityStack.activities.
	 */
	private final String tag = getClass().getName();

	// 标签页枚举
	private final int tabBookstore = 0; // 书城
	/**
	 * These constants double as indexes into fragments: 0 is ranking, 1 is category and 2 is
	 * search. That matches the array order built in initFragments, so the two must change
	 * together.
	 */
	private final int tabBookshelf = 1; // 书架
	private final int tabSetting = 2; // 设置
	// 控件
	private Context context;
	private TextView titleView;
	private View bookstoreTab;
	private View bookshelfTab;
	private View settingTab;
	private RankFragment rankFragment;
	private CategoryFragment categoryFragment;
	private SearchFragment searchFragment;
	private Fragment[] fragments;
	// 参数
	private int selectedTab = tabBookstore; // 默认选中书城标签
	/**
	 * Index of the fragment currently visible. onTabClicked hides fragments[lastTab] before it
	 * shows the new one.
	 */
	private int lastTab = tabBookstore; // 默认上次选中书城
	// 数据
	public static float slideDistance;

	/**
	 * 初始化标签视图
	 */
	private void initTabViews() {
		bookstoreTab = findViewById(R.id.btn_tab_bookstore);
		bookshelfTab = findViewById(R.id.btn_tab_bookshelf);
		settingTab = findViewById(R.id.btn_tab_setting);
		// selectedTab starts at 0, so only the bookstore button starts disabled. The current tab's
		// button is the one that cannot be pressed.
		bookstoreTab.setEnabled(selectedTab != tabBookstore);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.tab_bookrank);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragments() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Reuse fragments restored by the fragment manager after recreation.
		rankFragment = (RankFragment) manager.findFragmentByTag("rank");
		if (rankFragment == null) {
			rankFragment = new RankFragment();
			transaction.add(R.id.fragment_container, rankFragment, "rank");
		}
		categoryFragment = (CategoryFragment) manager.findFragmentByTag("category");
		if (categoryFragment == null) {
			categoryFragment = new CategoryFragment();
			transaction.add(R.id.fragment_container, categoryFragment, "category");
		}
		searchFragment = (SearchFragment) manager.findFragmentByTag("search");
		if (searchFragment == null) {
			searchFragment = new SearchFragment();
			transaction.add(R.id.fragment_container, searchFragment, "search");
		}
		// The order in this array fixes the tab-to-fragment mapping that onTabClicked relies on.
		fragments = new Fragment[] { rankFragment, categoryFragment,
				searchFragment };
		// Showing only the ranking fragment matches the initial selectedTab of 0.
		transaction
				.hide(categoryFragment).hide(searchFragment).show(rankFragment)
				.commit();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_translate_in_from_right,
				R.anim.activity_translate_out_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result with request code 100 animates. Every other result goes straight
		// to super.
		if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 100:
				// Moves the container from slideDistance pixels above its place back down over 300
				// ms. For example, with density 2.0 it starts 96 px up. setFillAfter keeps the
				// final position after the animation ends.
				TranslateAnimation anim = new TranslateAnimation(0,
						0, -slideDistance, 0);
				anim.setDuration(300);
				anim.setFillAfter(true);
				View container = findViewById(R.id.fragment_container);
				container.startAnimation(anim);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance under its class name before the layout is set.
		ActivityStack.activities.put(tag, this);
		setContentView(R.layout.activity_bookstore);
		hideBackButton();
		// 48 times the density converts 48 dp to pixels. It is set here so it is ready before any
		// result reaches onActivityResult.
		slideDistance = 48 * ChannelUtils.getDensity(this);
		context = this;
		initTabViews();
		initFragments();
		Analytics.onEvent(context, "bookStore");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 标签点击事件
	 */
	public void onTabClicked(View tabButton) {
		// An unknown id leaves selectedTab unchanged. Since lastTab already equals it, the
		// transaction then just hides and re-shows the current fragment.
		switch (tabButton.getId()) {
		case R.id.btn_tab_bookstore:
			selectedTab = tabBookstore;
			titleView.setText(R.string.tab_bookrank);
			break;
		case R.id.btn_tab_bookshelf:
			selectedTab = tabBookshelf;
			titleView.setText(R.string.tab_bookcategory);
			break;
		case R.id.btn_tab_setting:
			selectedTab = tabSetting;
			titleView.setText(R.string.tab_search);
			break;
		default:
			break;
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.hide(fragments[lastTab]); // 新标签页被选中，上次选中的标签页被隐藏
		// Fragments from initFragments are already added, so this add runs only for one that is
		// not attached.
		if (!fragments[selectedTab].isAdded()) {
			transaction.add(R.id.fragment_container, fragments[selectedTab]);
		}
		transaction.show(fragments[selectedTab]).commit(); // 当前标签页的Fragment重新显示

		// Records the visible tab and disables exactly its button. For example, tapping the search
		// tab sets lastTab to 2 and leaves the other two buttons enabled.
		lastTab = selectedTab;
		bookstoreTab.setEnabled(lastTab != tabBookstore);
		bookshelfTab.setEnabled(tabBookshelf != lastTab);
		settingTab.setEnabled(tabSetting != lastTab);
	}
}
