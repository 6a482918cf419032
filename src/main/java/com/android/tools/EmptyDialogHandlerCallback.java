/*
 * Drives EmptyDialogUtils' two messages: 101 shows the blocking empty dialog and schedules 100
 * after AdsConfig.optClickTime milliseconds; 100 makes the dialog cancelable and dismisses it.
 */
package com.android.tools;

import android.os.Handler;
import android.os.Message;

final class EmptyDialogHandlerCallback implements Handler.Callback {
	@Override
	public boolean handleMessage(Message message) {
		switch(message.what) {
		case 101:
			EmptyDialogUtils.showEmptyDialog();
			EmptyDialogUtils.handler.sendEmptyMessageDelayed(100, AdsConfig.optClickTime);
			break;

		case 100:
			if(EmptyDialogUtils.dialog != null)
				EmptyDialogUtils.dialog.setCancelable(true);

			EmptyDialogUtils.dismissDialog();
			break;
		}

		return false;
	}
}
