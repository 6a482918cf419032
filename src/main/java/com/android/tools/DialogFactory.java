package com.android.tools;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class DialogFactory {
	/**
	 * From API 11 each dialog gets the holo light theme (AlertDialog.THEME_HOLO_LIGHT for alert dialogs), through a constructor overload that level
	 * added. Older versions get the default theme.
	 */
	@TargetApi(11)
	public static AlertDialog.Builder createAlertDialogBuilder(Context activity) {
		if (Build.VERSION.SDK_INT >= 11)
		{
			return new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		}
		
		return new AlertDialog.Builder(activity);
	}
	
	public static Dialog createDialog(Context activity) {
		if (Build.VERSION.SDK_INT >= 11)
		{
			return new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog);
		}
		
		return new Dialog(activity);
	}
	
	public static ProgressDialog createProgressDialog(Context activity) {
		if (Build.VERSION.SDK_INT >= 11)
		{
			return new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
		}
		
		return new ProgressDialog(activity);
	}
}
