/*
 * Runnable that shows a long toast with the stored context, asking for a Service to be declared in
 * AndroidManifest.
 */
package com.android.tools;

import android.content.Context;
import android.widget.Toast;

final class ServiceToast implements Runnable {
	final Context context;
	ServiceToast(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		Toast.makeText(context, "Please add Service in AndroidManifest!", Toast.LENGTH_LONG).show();
	}
}
