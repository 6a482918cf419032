/*
 * Carries the toast text, duration and context; run, called on a worker thread, only posts display
 * work to the main handler.
 */
package com.android.tools;

import android.content.Context;

final class ToastTask implements Runnable {
	final String message;
	final int duration;
	final Context context;

	ToastTask(String message, int duration, Context context) {
		this.message = message;
		this.duration = duration;
		this.context = context;
	}

	@Override
	public void run() {
		ToastUtil2.mainHandler.post(new ToastDisplayTask(this));
	}
}
