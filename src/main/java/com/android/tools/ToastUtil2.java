/*
 * Shows toasts from any thread, plus simple confirmation dialogs. A toast request goes through a
 * short-lived thread running a ToastTask, which posts a ToastDisplayTask to the main-looper
 * handler. That task reuses the single static toast under toastLock, so a new message replaces the
 * text of the toast already shown.
 */
package com.android.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class ToastUtil2 {
	/**
	 * Shared with ToastTask and ToastDisplayTask; toast stays null until the first display creates
	 * it.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object toastLock = new Object();

	public static void showToast(Context context, int resourceId) {
		showToast(context, context.getResources().getString(resourceId));
	}

	public static void showToast(Context context, String message) {
		ToastUtil2.showToastOnMain(context.getApplicationContext(), message,
				Toast.LENGTH_SHORT);
	}

	/**
	 * Starts a new thread per call; the thread only posts to mainHandler, so the toast is built
	 * and shown on the main thread.
	 */
	public static void showToastOnMain(Context context, String message,
			int duration) {
		ToastTask toastTask = new ToastTask(message, duration, context);
		Thread toastThread = new Thread(toastTask);
		toastThread.start();
	}

	public static void showLongToast(Context context, String message) {
		ToastUtil2.showToastOnMain(context.getApplicationContext(), message,
				Toast.LENGTH_LONG);
	}

	/**
	 * Builds a non-cancelable dialog with a single negative button whose text is set to 18sp after
	 * show; any exception is swallowed.
	 */
	public static void showConfirmDialog(Context context, int title,
			int message, int btnText, DialogInterface.OnClickListener listener) {
		try{
			AlertDialog dialog = DialogFactory
					.createAlertDialogBuilder(context)
					.setTitle(context.getResources().getString(title))
					.setMessage(message)
					.setNegativeButton(context.getResources().getString(btnText), listener)
					.create();
	        dialog.setCancelable(false);
			dialog.show();
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 18);
		} catch(Exception e) { }
	}
	
	public static void hideKeyboard(Context context, View view) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
