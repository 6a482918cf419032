/*
 * Dismiss hook that showRemarkTip attaches to the tip dialog; it holds a single reference to the
 * manager.
 */
package com.android.tools;

import android.content.DialogInterface;

class TipDismissListener implements DialogInterface.OnDismissListener {
  final RemarkPopupManager manager;

  TipDismissListener(RemarkPopupManager manager) {
    this.manager = manager;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }
}
