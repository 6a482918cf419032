/*
 * Dismisses ReadStats' shared loading dialog and clears the field; ReadStats.dismissDialogDelayed
 * posts it after a delay.
 */
package com.android.tools;

final class DismissDialogTask implements Runnable {
	@Override
	public void run() {
		if(ReadStats.dialog != null) {
			try {
				ReadStats.dialog.dismiss();
			}
			catch(Exception e) {}
		}

		ReadStats.dialog = null;
	}
}
