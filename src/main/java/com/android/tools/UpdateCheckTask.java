/*
 * Runnable that makes one update request and reports its outcome to
 * UpdateManager.notifyUpdateListener: code 3 when there is no response, 1 with the response when
 * it has no update, and 0 with the response when an update exists.
 */
package com.android.tools;

import android.content.Context;

class UpdateCheckTask implements Runnable {
	Context context;
	public UpdateCheckTask(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		try {
			UpdateRequest request = new UpdateRequest(context);
			UpdateResponse response = request.checkUpdate();
			// 3: no response, 1: no update, 0: update available
			if (response == null) {
				UpdateManager.notifyUpdateListener(3, null);
			} else if (!response.hasUpdate) {
				UpdateManager.notifyUpdateListener(1, response);
			} else {
				UpdateManager.notifyUpdateListener(0, response);
			}
		} catch (Exception e) {
			// An Exception reports code 1 with no response, while an Error is only logged and no
			// listener is notified.
			UpdateManager.notifyUpdateListener(1, null);
			DebugLog.logError("update", "request update error", e);
		} catch (Error e) {
			DebugLog.logError("update", "request update error" + e.getMessage());
		}
	}
}
