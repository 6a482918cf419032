/*
 * Runnable that shows a long toast with the stored context, asking for a Permission to be declared
 * in AndroidManifest.
 */
package com.android.tools;

import android.content.Context;
import android.widget.Toast;

final class PermissionToast implements Runnable {
	final Context context;
	PermissionToast(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		Toast.makeText(context, "Please add Permission in AndroidManifest!", Toast.LENGTH_LONG).show();
	}
}
