/*
 * Shows the disclaimer text. Every occurrence of the literal app in the string resource is
 * replaced by the app name, and full-width characters are folded to half-width before the text is
 * set into the content view.
 */
package com.mellevia.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

/**
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity {
	private final String tag = DisclaimerActivity.class.getName();

	// 控件
	private Context context;
	private TextView titleView;
	private TextView contentView;

	/**
	 * 转全角为半角
	 */
	private String toHalfWidth(String contents) {
		// Works on a char array copy of the text. The ideographic space 12288 becomes a plain
		// space 32, and each char from 65281 to 65374 is shifted down by 65248. For example, 65313
		// (full-width A) becomes 65 (A). Any other char is left unchanged.
		char[] c = contents.toCharArray(); // 得到字符组
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}

		return new String(c); // 数组to字符串
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.setting_disclaimer);
		contentView = (TextView) findViewById(R.id.content);
		String appName = getString(R.string.reader_app_name);
		// replace is literal and case-sensitive, so every lowercase app in the text is swapped,
		// including inside longer words.
		String disclaimerContent = getString(R.string.setting_disclaimer_content)
				.replace("app", appName);
		contentView.setText(toHalfWidth(disclaimerContent));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		context = this;
		hideBackButton();
		initViews();
	}
}
