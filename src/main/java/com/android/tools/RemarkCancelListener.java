/*
 * Cancel hook that showEditDialog registers on the edit dialog; releasing the dialog reference is
 * handled by DialogClearListener on dismiss.
 */
package com.android.tools;

import android.content.DialogInterface;

class RemarkCancelListener implements DialogInterface.OnCancelListener {
  final RemarkPopupManager manager;

  RemarkCancelListener(RemarkPopupManager manager) {
    this.manager = manager;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
