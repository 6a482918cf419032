/*
 * Shows the app title and version name and checks for updates. onCreate starts a check with the
 * dialog off and silent mode off. A tap on the update control shows a loading dialog, installs
 * AboutDialogListener and runs checkUpdateNow. The static getters let code outside the class read
 * the dialog and context of a given instance.
 */
package com.mellevia.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.AboutDialogListener;
import com.android.tools.ReadStats;
import com.android.tools.ChannelUtils;
import com.android.tools.UpdateManager;

public class AboutActivity extends BaseActivity {
	private ProgressDialog progressDialog;
	private Context context;
	private TextView titleView;
	private TextView versionView;
	private final String logTag = AboutActivity.class.getName();

	/**
	 * Returns null until onUpdateClick has shown the loading dialog.
	 */
	public static ProgressDialog getProgressDialog(AboutActivity activity) {
		return activity.progressDialog;
	}

	public static Context getContext(AboutActivity activity) {
		return activity.context;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.setting_about);
		versionView = (TextView) findViewById(R.id.version);
		// Uses context, so onCreate must set context before it calls initViews.
		String version = ChannelUtils.getVersionName(context);
		versionView.setText(version);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;

		hideBackButton();
		initViews();
		// Resets the update manager before setting its flags, so settings left by an earlier check
		// do not carry over.
		UpdateManager.reset();
		UpdateManager.setShowDialog(false);
		UpdateManager.setSilent(false);
		UpdateManager.checkUpdate(context);
	}

	public void onUpdateClick(View view) {
		// Stored in the field so getProgressDialog can return it to whoever dismisses it.
		progressDialog = ReadStats.showLoadingDialogWithMessage(context, R.string.setting_about_checking);
		UpdateManager.reset();
		UpdateManager.setShowDialog(false);
		UpdateManager.setSilent(false);
		UpdateManager.setUpdateListener(new AboutDialogListener(this));
		UpdateManager.checkUpdateNow(context);
	}
}
