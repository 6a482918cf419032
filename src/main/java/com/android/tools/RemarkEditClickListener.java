/*
 * Opens the comment editor when the popup's text is tapped. It calls showEditDialog with the
 * remark's current comment, then dismisses the popup that received the tap.
 */
package com.android.tools;

import android.app.Dialog;
import android.view.View;

class RemarkEditClickListener implements View.OnClickListener {
  final RemarkPopupManager manager;
  final long noteId;
  final BookRemark remark;
  final Dialog dialog;

  RemarkEditClickListener(RemarkPopupManager manager, long id, BookRemark remark, Dialog dialog) {
    this.manager = manager;
    noteId = id;
    this.remark = remark;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    manager.showEditDialog(noteId, remark.iComment);
    dialog.dismiss();
  }
}
