/*
 * Runs on the main thread and reuses one shared toast under the shared lock, creating it only on
 * first use.
 */
package com.android.tools;

import android.view.Gravity;
import android.widget.Toast;

class ToastDisplayTask implements Runnable {
	final ToastTask task;

	ToastDisplayTask(ToastTask toastTask) {
		task = toastTask;
	}

	@Override
	public void run() {
		synchronized (ToastUtil2.toastLock) {
			if (ToastUtil2.toast != null) {
				ToastUtil2.toast.setText(task.message);
				ToastUtil2.toast.setDuration(task.duration);
			} else {
				ToastUtil2.toast = Toast.makeText(task.context, task.message, task.duration);
			}
			// The bottom offset is 60 multiplied by the density from ChannelUtils.
			ToastUtil2.toast.setGravity(Gravity.BOTTOM, 0, (int) (60.0F * ChannelUtils.getDensity(task.context)));
			ToastUtil2.toast.show();
		}
	}
}
