/*
 * Shows a book's table of contents and its bookmarks as two pages of a ViewPager with swiping
 * turned off. The pages are switched through a TabPageIndicator, whose page changes go to a
 * ChapterListPageListener built with this activity. onCreate picks the indicator theme from
 * EditorSettings.nightMode, reads the local book id and site details from the intent, loads the
 * book record, and then builds the views in night or day colours. The back image triggers back
 * navigation, and finish swaps in a slide-out animation.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.abifong.mfzsxs.R;
import com.android.tools.Analytics;
import com.android.tools.BookManager;
import com.android.tools.BookRecord;
import com.android.tools.BookmarkListView;
import com.android.tools.ChapterListPageListener;
import com.android.tools.ChapterListView;
import com.android.tools.EditorSettings;
import com.android.tools.TabPagerAdapter;
import com.mellevia.reader.widget.ViewPagerFix;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表页
 */
public class ChapterListActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = ChapterListActivity.class.getName();

	// Controls
	private Context context;
	private TabPageIndicator indicator;
	private ViewPagerFix viewPager;
	private TabPagerAdapter pagerAdapter;
	private ImageView backButton;
	// Params
	private long bookId; // 本地BookId
	private String siteTitle;
	private int siteId; // BookSite.SiteId
	private int chapterIndex; // 默认显示的章节索引
	// Data
	private BookRecord book; // 本地BookId对应的书籍
	/**
	 * Titles and views are paired by position: index 0 is the contents list and index 1 the
	 * bookmarks, as TabPagerAdapter receives them.
	 */
	private List<String> tabTitles = new ArrayList<String>(); // viewpager标签标题列表
	private List<View> tabViews = new ArrayList<View>(); // viewpager标签内容列表

	/**
	 * 初始化视图
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.catalogou);
		backButton.setOnClickListener(this);

		viewPager = (ViewPagerFix) findViewById(R.id.view_pager); // 目录分页
		viewPager.setScanScroll(false); // 禁止ViewPage滚动
		tabTitles.add("目录");
		tabTitles.add("书签");

		// Both pages are built from the same record, so book must be loaded before initViews.
		ChapterListView contentView = new ChapterListView(context, book);
		BookmarkListView bookmarkView = new BookmarkListView(context, book);
		tabViews.add(contentView);
		tabViews.add(bookmarkView);

		// 创建标签Adapter
		pagerAdapter = new TabPagerAdapter(tabTitles, tabViews);
		viewPager.setAdapter(pagerAdapter);

		indicator = (TabPageIndicator) findViewById(R.id.title_indicator);
		indicator.setViewPager(viewPager);
		// Page changes from the indicator are reported to a listener that holds this activity.
		indicator.setOnPageChangeListener(new ChapterListPageListener(this));
		// When EditorSettings.nightMode is set, the night colours and back icon are used;
		// otherwise the day ones.
		if (EditorSettings.nightMode) {
			findViewById(R.id.root_view).setBackgroundResource(R.color.night_bottom_bg);
			indicator.setBackgroundResource(R.color.night_bottom_bg);
			viewPager.setBackgroundResource(R.color.night_bottom_bg);
			backButton.setImageResource(R.mipmap.readpage_catalogou_back_night);
		} else {
			findViewById(R.id.root_view).setBackgroundResource(R.color.activity_bg);
			indicator.setBackgroundResource(R.color.activity_bg);
			viewPager.setBackgroundResource(R.color.activity_bg);
			backButton.setImageResource(R.mipmap.readpage_catalogou_back_day);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// 0 means no enter animation for the screen shown next, while this one slides out to the
		// left.
		overridePendingTransition(0, R.anim.activity_translate_out_to_left);
	}

	@Override
	public void onClick(View v) {
		// backButton is the one view given this listener, so any click means go back.
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化主题风格
		if(EditorSettings.nightMode){
			// The theme is applied before setContentView so the inflated indicator picks up the
			// night or day style.
			setTheme(R.style.StyledAllIndicatorsNight);
		}else{
			setTheme(R.style.StyledAllIndicators);
		}

		setContentView(R.layout.activity_chapter_list);

		context = this;
		// bookId falls back to 0 when the extra is missing, and the record lookup below depends on
		// it.
		bookId = getIntent().getLongExtra("com.abifong.mfzsxs.bookid", 0);
		siteId = getIntent().getIntExtra("com.abifong.mfzsxs.booksite_id", 0);
		siteTitle = getIntent()
				.getStringExtra("com.abifong.mfzsxs.booksite_title");
		chapterIndex = getIntent().getIntExtra(
				"com.abifong.mfzsxs.chapter_index", 0);
		// Loaded before initViews because both page views are built from this record.
		book = BookManager.getInstance(context).getBookById(bookId);
		initViews();
		Analytics.onEvent(context, "title");
	}
}
