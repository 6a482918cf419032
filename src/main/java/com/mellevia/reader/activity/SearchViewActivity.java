/*
 * Lets the user type a keyword, showing suggestions while typing and opening
 * SearchBookByKeywordActivity on submit. The text watcher and clear-button touch listener are
 * built with this activity and reach it through the static accessors; runSearch, called through
 * requestSearch, cancels earlier requests and then either resets the list or queues a suggestion
 * request. Submitting happens from the keyboard search action or from onSearchClick, and both pass
 * the text under the extra that SearchBookByKeywordActivity reads.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ApiUrls;
import com.android.tools.SearchTextWatcher;
import com.android.tools.ClearButtonTouchListener;
import com.android.tools.KeywordResponseListener;
import com.android.tools.KeywordErrorListener;
import com.android.tools.SearchSuggestAdapter;
import com.android.tools.RequestParams;
import com.android.tools.HttpRequest;
import com.android.tools.HttpQueue;
import com.android.tools.ToastUtil2;

import java.util.ArrayList;
import java.util.Map;

public class SearchViewActivity extends BaseActivity implements
		TextView.OnEditorActionListener {
	private final String logTag = SearchViewActivity.class.getName();
	private Context context;
	private EditText searchEdit;
	/**
	 * Both icons are loaded once in initViews and exposed through getSearchIcon and getClearIcon.
	 */
	private Drawable searchIcon;
	private Drawable clearIcon;
	private ListView resultList;
	private SearchSuggestAdapter resultAdapter;
	private View searchButton;

	public static Drawable getSearchIcon(SearchViewActivity activity) {
		return activity.searchIcon;
	}

	public static EditText getSearchEdit(SearchViewActivity activity) {
		return activity.searchEdit;
	}

	public static SearchSuggestAdapter getResultAdapter(SearchViewActivity activity) {
		return activity.resultAdapter;
	}

	public static void requestSearch(SearchViewActivity activity, String keyword) {
		activity.runSearch(keyword);
	}

	public static Drawable getClearIcon(SearchViewActivity activity) {
		return activity.clearIcon;
	}

	private void initViews() {
		searchIcon = getResources().getDrawable(R.mipmap.icon_search);
		clearIcon = getResources().getDrawable(R.mipmap.icon_search_clear);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnTouchListener(touchListener);
		searchEdit.setOnEditorActionListener(this);

		searchButton = findViewById(R.id.search_btn);

		resultList = (ListView) findViewById(R.id.listview);
		// The empty view is registered with the list, then hidden so nothing shows before the
		// first search.
		resultList.setEmptyView(findViewById(R.id.empty));

		resultAdapter = new SearchSuggestAdapter(context);
		resultAdapter.setSuggestions(new ArrayList<>());
		resultList.setAdapter(resultAdapter);
		findViewById(R.id.empty).setVisibility(View.GONE);
	}

	/**
	 * Created with the instance, before onCreate, so initViews can attach both listeners.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	private View.OnTouchListener touchListener = new ClearButtonTouchListener(this);

	private void runSearch(String keyword) {
		// Runs on every call, including for empty text, so no request for an earlier keyword stays
		// queued under logTag.
		HttpQueue.cancelRequests(logTag);
		// A null or empty keyword sends nothing and returns the list to its look from initViews:
		// no rows, translucent background, empty view hidden.
		if (keyword == null || keyword.length() == 0) {
			resultAdapter.setSuggestions(new ArrayList<>());
			resultList.setBackgroundResource(R.color.translucent);
			findViewById(R.id.empty).setVisibility(View.GONE);
		} else {
			resultList.setBackgroundResource(R.color.rank_list_bg);
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			Map<String, String> params = RequestParams.buildCommonParams();
			params.put("q", keyword);
			params.put("type","0");
			HttpRequest request = new HttpRequest(0, ApiUrls.bookSuggestUrl, params,
					new KeywordResponseListener(this), new KeywordErrorListener(this), true);
			HttpQueue.addRequest(request, logTag);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		context = this;
		initViews();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard search action with non-empty text submits; returning false leaves the
		// action to the default editor handling.
		if(actionId==EditorInfo.IME_ACTION_SEARCH&&!TextUtils.isEmpty(v.getText().toString())){
			ToastUtil2.hideKeyboard(SearchViewActivity.this, v);
			Intent intent = new Intent(context,
					SearchBookByKeywordActivity.class);
			intent.putExtra("com.abifong.mfzsxs.book_keyword", v.getText()
					.toString());
			context.startActivity(intent);
		}
		return false;
	}

	public void onSearchClick(View v) {
		// Unlike the keyboard path, empty text here shows a toast instead of doing nothing.
		if (TextUtils.isEmpty(searchEdit.getText().toString())) {
			ToastUtil2.showToast(SearchViewActivity.this, "搜索关键词不能为空！");
		} else {
			ToastUtil2.hideKeyboard(SearchViewActivity.this, v);
			Intent intent = new Intent(context,
					SearchBookByKeywordActivity.class);
			intent.putExtra("com.abifong.mfzsxs.book_keyword", searchEdit.getText()
					.toString());
			context.startActivity(intent);
		}
	}
}
