/*
 * Handler that processes update messages on the given looper. When code 0 arrives and the dialog
 * is enabled, it first shows the update using UpdateManager.pendingContext. Only then does it pass
 * the message to handleCheckMessage, clear pendingContext, and forward the code and response to
 * any registered listener.
 */
package com.android.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UpdateMessageHandler extends Handler {
	final Context context;
	UpdateMessageHandler(Looper looper, Context context) {
		super(looper);
		this.context = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 0: an update is available
		if (msg.what == 0 && UpdateConfig.isUpdateDialogEnabled()) {
			UpdateManager.handleUpdateResponse(UpdateManager.pendingContext, (UpdateResponse)msg.obj, UpdateConfig.getUpdateStatus());
		}
		UpdateManager.handleCheckMessage(context, msg);
		UpdateManager.pendingContext = null;
		if (UpdateManager.updateListener != null) {
			UpdateManager.updateListener.onResult(msg.what, (UpdateResponse)msg.obj);
		}
	}
	
}
