/*
 * A single feedback text box, with the activity acting as its text watcher, touch listener and
 * editor-action listener. afterTextChanged keeps the clear icon and the send button in step with
 * whether the box has text. clearIconHidden ensures the drawable is swapped only when the box
 * changes between empty and non-empty. onTouch treats a release near the right edge as a tap on
 * that icon and empties the box without raising the keyboard. The emptied text then flows back
 * through afterTextChanged.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

/**
 * 意见建议反馈
 */
public class FeedbackHopeActivity extends BaseActivity implements
		TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener {
	
	private final String tag = FeedbackHopeActivity.class.getName();

	// 控件
	private Context context;
	private TextView titleView;
	private EditText hopeInput;
	private TextView sendButton;
	// 数据
	private Drawable clearIcon; // 搜索框清除图标
	/**
	 * Starts true to match the box having no drawable, and must change only together with the
	 * compound drawable.
	 */
	private boolean clearIconHidden = true; // 清除图标是否隐藏

	/**
	 * 初始化视图
	 */
	private void initViews() {
		clearIcon = getResources().getDrawable(R.mipmap.icon_search_clear);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.setting_feedback_suggest);
		sendButton = (TextView) findViewById(R.id.btn_send);
		hopeInput = (EditText) findViewById(R.id.hope);
		hopeInput.addTextChangedListener(this);
		hopeInput.setOnTouchListener(this);
		hopeInput.setOnEditorActionListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty box has no icon and cannot send. For example, deleting the last character hides
		// the icon once and disables the button.
		if (TextUtils.isEmpty(s)) { // 编辑框为空
			if (!clearIconHidden) {
				// 清除编辑框图标
				hopeInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				clearIconHidden = true;
			}
			sendButton.setEnabled(false);
		} else {
			if (clearIconHidden) {
				// 显示编辑框清除图标
				hopeInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
						this.clearIcon, null);
				clearIconHidden = false;
			}
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_hope);

		context = this;
        initViews();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to the default handling.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean handled = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			// A release counts as a clear tap only within 50 pixels of the touched view's right
			// edge. For example, in a 600 px wide box, x greater than 550 clears it. An empty box
			// is never cleared.
			if ((int) e.getX() > v.getWidth() - 50
					&& !TextUtils.isEmpty(hopeInput.getText())) {
				// setText fires afterTextChanged, which hides the icon and disables sending.
				hopeInput.setText("");
				// 清空输入框后，EditText将获得焦点
				int inputType = hopeInput.getInputType(); // 备份EditText的输入类型
				hopeInput.setInputType(0); // 设置EditText为不输入类型，从而屏蔽输入法的弹出
				hopeInput.onTouchEvent(e); // 触发EditText不输入类型的设置
				hopeInput.setInputType(inputType); // 还原EditText的输入类型
				// Returning true consumes the release, so the box's own touch handling does not
				// run again and open the keyboard.
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	}
}
