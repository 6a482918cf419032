/*
 * Copies a compound button's checked state into the activity's a_6, which
 * DialogButtonClickListener reads when a view other than its two buttons is clicked.
 */
package com.android.tools;

import android.widget.CompoundButton;

import com.umeng.update.UpdateDialogActivity;

public class DialogCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UpdateDialogActivity activity;
	public DialogCheckListener(UpdateDialogActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.a_6 = isChecked;
	}

}
