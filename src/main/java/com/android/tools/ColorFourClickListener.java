/*
 * Click handler for the fourth color option in the remark popup. It passes the fixed index 3, with
 * the captured id, remark and radio group, to RemarkPopupManager.selectColor.
 */
package com.android.tools;

import android.view.View;
import android.widget.RadioGroup;

class ColorFourClickListener implements View.OnClickListener {
  final RemarkPopupManager manager;
  final long noteId;
  final BookRemark remark;

  final RadioGroup colorGroup;

  ColorFourClickListener(RemarkPopupManager manager, long id, BookRemark remark, RadioGroup rg) {
    this.manager = manager;
    noteId = id;
    this.remark = remark;
    colorGroup = rg;
  }

  @Override
  public void onClick(View v) {
    manager.selectColor(3, noteId, remark, colorGroup);
  }
}
