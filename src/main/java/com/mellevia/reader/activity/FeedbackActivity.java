/*
 * A feedback menu screen. It sets the title and offers two public click handlers that take a View:
 * one opens FeedbackHopeActivity and the other opens FeedbackSuggestActivity.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {
	private final String tag = FeedbackActivity.class.getName();

	// 控件
	private Context context;
	private TextView titleView;

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.book_setting);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		context = this;
		hideBackButton();
		initViews();
	}

	/**
	 * 意见建议点击事件
	 */
	public void onHopeClick(View view) {
		// Each tap starts a new instance from the stored activity context.
		startActivity(new Intent(context, FeedbackHopeActivity.class));
	}

	/**
	 * 一般反馈点击事件
	 */
	public void onSuggestClick(View view) {
		startActivity(new Intent(context, FeedbackSuggestActivity.class));
	}
}
