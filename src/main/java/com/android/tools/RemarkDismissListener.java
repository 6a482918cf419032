/*
 * Runs when the remark popup closes and calls ReaderDataStore.saveConfig, after any default-color
 * change that selectColor made while the popup was open.
 */
package com.android.tools;

import android.content.DialogInterface;

class RemarkDismissListener implements DialogInterface.OnDismissListener {
  final RemarkPopupManager manager;

  RemarkDismissListener(RemarkPopupManager manager) {
    this.manager = manager;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    ReaderDataStore.saveConfig();
  }
}
