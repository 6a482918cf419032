/*
 * Click handler for the popup's delete icon. It calls isPageCached on the page view with the
 * remark id, redraws the page, then dismisses the popup dialog.
 */
package com.android.tools;

import android.app.Dialog;
import android.view.View;

class RemarkDeleteListener implements View.OnClickListener {
  final RemarkPopupManager manager;
  final Dialog dialog;
  final long noteId;

  RemarkDeleteListener(RemarkPopupManager manager, long id, Dialog dialog) {
    this.manager = manager;
    noteId = id;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    manager.store.isPageCached(noteId);
    manager.store.redrawPage();
    dialog.dismiss();
  }
}
