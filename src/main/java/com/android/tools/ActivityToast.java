/*
 * Runnable that shows a long toast with the stored context, asking for an Activity to be declared
 * in AndroidManifest.
 */
package com.android.tools;

import android.content.Context;
import android.widget.Toast;

final class ActivityToast implements Runnable {
	final Context context;
	ActivityToast(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		Toast.makeText(context, "Please add Activity in AndroidManifest!", Toast.LENGTH_LONG).show();
	}
}
