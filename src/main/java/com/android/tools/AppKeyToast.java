/*
 * Runnable that shows a long toast with the stored context, asking for the umeng appkey to be set.
 */
package com.android.tools;

import android.content.Context;
import android.widget.Toast;

final class AppKeyToast implements Runnable {
	final Context context;
	AppKeyToast(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		Toast.makeText(context, "Please set umeng appkey!", Toast.LENGTH_LONG).show();
	}
}
