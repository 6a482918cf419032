/*
 * Shows a non-cancelable dialog with an empty layout over the current activity for a limited time:
 * scheduleEmptyDialog posts message 101 after 100 ms, and EmptyDialogHandlerCallback shows the
 * dialog and later dismisses it. Only one dialog is kept in the static field.
 */
package com.android.tools;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.abifong.mfzsxs.R;

public class EmptyDialogUtils {
	static Handler handler;
	static Dialog dialog;

	static {
		// Handler(Callback) binds to the Looper of the thread that first loads this class, so that
		// thread must have one, normally the main thread.
		handler = new Handler(new EmptyDialogHandlerCallback());
	}

	public static void scheduleEmptyDialog() {
		handler.sendEmptyMessageDelayed(101, 100);
	}

	public static void dismissDialog() {
		if(dialog != null) {
			try {
				dialog.dismiss();
			}
			catch(Exception e) {}
		}

		dialog = null;
	}

	static Dialog showEmptyDialog() {
        // Any earlier dialog is closed first, so at most one empty dialog is held.
        dismissDialog();

        Activity activity = ActivityStack.getCurrentActivity();
        // With no current activity, or if creating the dialog throws, the field stays null after
        // dismissDialog and null is returned.
        if(activity != null) {
            try {
                dialog = DialogFactory.createDialog(activity);
                dialog.setContentView(R.layout.dialog_empty);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {}
        }
		return dialog;		
	}
}
