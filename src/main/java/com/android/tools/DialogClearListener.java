/*
 * Nulls RemarkPopupManager's dialog field when the edit dialog is dismissed, so the manager stops
 * holding a closed dialog.
 */
package com.android.tools;

import android.content.DialogInterface;

class DialogClearListener implements DialogInterface.OnDismissListener {
  final RemarkPopupManager manager;

  DialogClearListener(RemarkPopupManager manager) {
    this.manager = manager;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    manager.dialog = null;
  }
}
