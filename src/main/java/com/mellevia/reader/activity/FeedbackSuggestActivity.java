/*
 * Collects a general suggestion plus a contact email and posts them to the user report endpoint.
 * Word counting and the clear icon are handled by CounterTextWatcher and ClearIconTextWatcher.
 * Both are built with this activity and reach its views through the static getters, so the fields
 * must be set before any text change. The email box is prefilled from a saved preference, and each
 * send writes the current email back before queueing a request with method code 1 to the feedback
 * listeners.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.Analytics;
import com.android.tools.ApiUrls;
import com.android.tools.ChannelUtils;
import com.android.tools.ClearIconTextWatcher;
import com.android.tools.CounterTextWatcher;
import com.android.tools.FeedbackErrorListener;
import com.android.tools.FeedbackResponseListener;
import com.android.tools.HttpQueue;
import com.android.tools.HttpRequest;
import com.android.tools.ReadStats;
import com.android.tools.RequestParams;

import java.util.Map;

/**
 * 一般反馈
 */
public class FeedbackSuggestActivity extends BaseActivity implements
		View.OnTouchListener, TextView.OnEditorActionListener {
	private final String tag = FeedbackSuggestActivity.class.getName();

	// 控件
	private Context context;
	private TextView titleView;
	private EditText suggestInput;
	private TextView wordCountView;
	private EditText emailInput;
	private TextView sendButton;
	// 数据
	private Drawable clearIcon; // 搜索框清除图标

	/**
	 * 初始化视图
	 */
	private void initViews() {
		clearIcon = getResources().getDrawable(R.mipmap.icon_search_clear);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.setting_feedback_suggest);
		sendButton = (TextView) findViewById(R.id.btn_send);
		wordCountView = (TextView) findViewById(R.id.word_count);
		suggestInput = (EditText) findViewById(R.id.suggest);
		suggestInput.addTextChangedListener(new CounterTextWatcher(this));
		suggestInput.setOnEditorActionListener(this);
		emailInput = (EditText) findViewById(R.id.email);
		emailInput.setOnTouchListener(this);
		emailInput.setOnEditorActionListener(this);
		// The watcher is attached before the saved email is set, so the prefilled text already
		// passes through it.
		emailInput.addTextChangedListener(new ClearIconTextWatcher(this));
		emailInput.setText(ChannelUtils.getStringPreference(context, "com.abifong.mfzsxs.useremail"));
	}

	/**
	 * 发送意见建议
	 */
	private void sendFeedback(){
		Analytics.onEvent(context, "userAdvise");
		ReadStats.showLoadingDialog(context);
		Map<String, String> params = RequestParams.buildCommonParams();
		params.put("type", "10");
		// Joins the app name, suggestion and email into one string. For example, the suggestion hi
		// with an empty email gives text ending in :hi [EMAIL:].
		params.put("content", "["+getString(R.string.reader_app_name)+"]:"+suggestInput.getText().toString()+" [EMAIL:"+emailInput.getText().toString()+"]");
		params.put("username", "android"+ChannelUtils.getDeviceId2(this)); // 用户名加前缀"android"
		// The email is saved, even when empty, before the request runs, so it is kept for next
		// time whether or not the send succeeds.
		ChannelUtils.putStringPreference(context, "com.abifong.mfzsxs.useremail", emailInput.getText().toString()); // 保存邮箱到本地
		// Queued under this screen's tag, with both listeners built from this activity.
		HttpRequest request = new HttpRequest(1, ApiUrls.userReportUrl, params, new FeedbackResponseListener(this), new FeedbackErrorListener(this), true);
		HttpQueue.addRequest(request, tag);
	}

	/**
	 * Getter
	 */
	public static EditText getSuggestInput(FeedbackSuggestActivity activity){
		return activity.suggestInput;
	}
	/**
	 * These static getters return null until initViews has run in onCreate.
	 */
	public static EditText getEmailInput(FeedbackSuggestActivity activity){
		return activity.emailInput;
	}
	public static Drawable getClearIcon(FeedbackSuggestActivity activity){
		return activity.clearIcon;
	}
	public static TextView getSendButton(FeedbackSuggestActivity activity){
		return activity.sendButton;
	}
	public static Context getActivityContext(FeedbackSuggestActivity activity){
		return activity.context;
	}
	public static TextView getWordCountView(FeedbackSuggestActivity activity){
		return activity.wordCountView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_suggest);

		context = this;
        initViews();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false keeps the default editor-action handling.
		return false;
	}

	/**
	 * 发送按钮点击事件：提交反馈
	 */
	@Override
	public void onSendClick(View v){
		// Each tap queues a new request and shows the loading dialog again.
		sendFeedback();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean handled = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			// The last 50 pixels of the touched view's width clear a non-empty email box. The
			// input-type swap then lets the box take focus without the keyboard.
			if ((int) e.getX() > v.getWidth() - 50
					&& !TextUtils.isEmpty(emailInput.getText())) {
				emailInput.setText("");
				// 清空输入框后，EditText将获得焦点
				int inputType = emailInput.getInputType(); // 备份EditText的输入类型
				emailInput.setInputType(0); // 设置EditText为不输入类型，从而屏蔽输入法的弹出
				emailInput.onTouchEvent(e); // 触发EditText不输入类型的设置
				emailInput.setInputType(inputType); // 还原EditText的输入类型
				// Consuming the release keeps the box's own touch handling from running a second
				// time and opening the keyboard.
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	}
}
