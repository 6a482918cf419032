/*
 * Click handler for the update dialog that records a result code in the activity's a_5 and then
 * finishes the activity; a_6, the check state it consults, is kept up to date by
 * DialogCheckListener.
 */
package com.android.tools;

import android.view.View;

import com.umeng.update.UpdateDialogActivity;

public class DialogButtonClickListener implements View.OnClickListener {
	final UpdateDialogActivity activity;
	final int positiveButtonId;
	final int negativeButtonId;
	
	public DialogButtonClickListener(UpdateDialogActivity activity, int positiveButtonId, int negativeButtonId) {
		this.activity = activity;
		this.positiveButtonId = positiveButtonId;
		this.negativeButtonId = negativeButtonId;
	}


	@Override
	public void onClick(View v) {
		// 5: positive button; 7: negative button, or any other view while the box is checked
		if (positiveButtonId == v.getId()) {
			activity.a_5 = 5;
		} else if (negativeButtonId == v.getId()) {
			activity.a_5 = 7;
		} else if (activity.a_6) {
			activity.a_5 = 7;
		}
		// Runs on every click, so when no branch matches, a_5 keeps whatever value it already had.
		activity.finish();
	}

}
