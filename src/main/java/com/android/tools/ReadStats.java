/*
 * Manages loading dialogs: showLoadingDialog reuses or creates a single shared ProgressDialog kept
 * in the static field, which dismissDialog and the delayed DismissDialogTask close and clear.
 * showLoadingDialogWithMessage creates a separate dialog that is never stored, so its caller must
 * dismiss it.
 */
package com.android.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

public class ReadStats {
	static ProgressDialog dialog;
	
    /**
     * Created when the class loads, on that thread's Looper; dismissDialogDelayed posts to it.
     */
    static private Handler handler = new Handler();

	public static ProgressDialog showLoadingDialog(Context context) {
		// A dialog that is already showing is returned as is, even if it was built with a
		// different context.
		if(dialog != null && dialog.isShowing()) {
			return dialog;
		}

		dismissDialog();
		
		if(context != null) {
			try {
				dialog = DialogFactory.createProgressDialog(context);
				dialog.show();
				// Set after show(), because ProgressDialog installs its own layout in onCreate
				// during the first show and would replace a layout set earlier.
				dialog.setContentView(R.layout.dialog_loading);
	
				TextView txtCaption = (TextView)dialog.findViewById(R.id.loading_msg);
				txtCaption.setText(R.string.dialog_content_hard_to_load);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
			}
			catch(Exception e) {}

			// After an exception the field may hold a partly set-up dialog, or null if creation
			// failed, and that value is returned.
			return dialog;
		}

		return null;		
	}
	
	public static ProgressDialog showLoadingDialogWithMessage(Context context, int resId) {
		if(context != null) {
			try {
				ProgressDialog dialog = DialogFactory.createProgressDialog(context);
				dialog.show();
				dialog.setContentView(R.layout.dialog_loading);
	
				TextView txtCaption = (TextView)dialog.findViewById(R.id.loading_msg);
				txtCaption.setText(resId);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
			
				return dialog;
			}
			catch(Exception e) {}
		}

		return null;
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

	public static void dismissDialogDelayed() {
		// DismissDialogTask runs 300 ms later on the handler's thread.
		handler.postDelayed(new DismissDialogTask(), 300);
	}
}
