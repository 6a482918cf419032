/*
 * Settings screen with a keep-screen-on checkbox bound to a stored flag, handlers that open the
 * about, disclaimer, feedback, help and welcome screens, and a confirmation dialog for restoring
 * the default layout settings.
 */
package com.mellevia.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.DialogOkListener;
import com.android.tools.DeviceIdReader;
import com.android.tools.Analytics;

/**
 * 设置主界面
 *
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private final String logTag = SettingActivity.class.getName();
	private Context context;
	private TextView titleView;
	private CheckBox keepScreenOnBox;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.book_setting);

		keepScreenOnBox = (CheckBox) findViewById(R.id.btn_keep_screen_on);
		// The stored value is applied before the listener is attached, so this setChecked does not
		// trigger onCheckedChanged and write the same value back.
		keepScreenOnBox.setChecked(DeviceIdReader.isKeepScreenOn(context));
		keepScreenOnBox.setOnCheckedChangeListener(this);
	}

	public void onAboutClick(View view){
		startActivity(new Intent(context, AboutActivity.class));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the keep-screen-on box is handled, and its new state is stored at once.
		switch(buttonView.getId()) {
		case R.id.btn_keep_screen_on:
			DeviceIdReader.setKeepScreenOn(context, isChecked);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		hideBackButton();

		initViews();

		// Logged each time this screen is created.
		Analytics.onEvent(context, "setting");

	}

	public void onDisclaimerClick(View view){
		startActivity(new Intent(context, DisclaimerActivity.class));
	}

	public void onFeedBackClick(View view){
		startActivity(new Intent(context, FeedbackSuggestActivity.class));
	}

	public void onHelpClick(View view){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("link","http://www.iapps.im/single/27545");
        intent.putExtra("title",getString(R.string.setting_help));
        startActivity(intent);
	}

	public void onRestoreClick(View view){
		// Nothing is restored until the positive button, whose DialogOkListener receives this
		// activity; the negative button has no listener and only dismisses the dialog.
		new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
		.setTitle(R.string.reader_app_name)
		.setMessage("是否要要还原系统默认排版设置？还原后自定义排版将被清除！")
		.setPositiveButton("确认",new DialogOkListener(this))
		.setNegativeButton("取消", null)
		.show();
	}

	public void onWelcomeClick(View view){
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("flag_setting", true);
		startActivity(intent);
	}

}
