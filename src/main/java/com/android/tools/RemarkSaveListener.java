/*
 * Save button handler for the edit dialog. It stores the entered text, with empty stored as "",
 * under the remark id, redraws the page, and dismisses the dialog held in the manager's field,
 * which must still be non-null.
 */
package com.android.tools;

import android.view.View;
import android.widget.EditText;

class RemarkSaveListener implements View.OnClickListener {
  final RemarkPopupManager manager;
  final EditText editText;
  final long noteId;

  RemarkSaveListener(RemarkPopupManager manager, EditText ed, long id) {
    this.manager = manager;
    editText = ed;
    noteId = id;
  }

  @Override
  public void onClick(View v) {
    String note = editText.getText().toString();
    if (StringUtils.isEmpty(note)) {
      note = "";
    }
    manager.store.setItemText(noteId, note);
    manager.store.redrawPage();
    manager.dialog.dismiss();
  }
}
