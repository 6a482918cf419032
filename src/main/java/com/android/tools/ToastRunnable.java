/*
 * Runnable that shows a short toast whose text comes from ResourceUtils.getString, called with the
 * stored context.
 */
package com.android.tools;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Context context;
	ToastRunnable(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		Toast.makeText(context, ResourceUtils.getString(context), Toast.LENGTH_SHORT).show();
	}
}
