/*
 * Handles taps in the reader's text selection menu. The first item copies the selected text, the
 * second saves the selection as a remark and opens its edit dialog, and the third saves it without
 * editing. The page is then redrawn, except when no remark was selected.
 */
package com.android.tools;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mellevia.reader.activity.ReadTextActivity;

public class TextMenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ReadTextActivity activity;

  public TextMenuItemClickListener(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Adding 41 maps positions 0, 1 and 2 to cases 41 to 43; any other position only redraws.
    switch (paramInt + 41)
    {
    case 41:
      ((ClipboardManager)ReadTextActivity.getActivityContext(this.activity).getSystemService("clipboard")).setText(ReadTextActivity.getPageView(this.activity).getSelectedText());
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(ReadTextActivity.getActivityContext(this.activity), "已复制到剪贴板", 0).show();
      break;
    case 42:
    {
      BookRemark localRemark = ReadTextActivity.getSelectedRemark(this.activity);
      if (localRemark != null)
      {
        localRemark.iBookId = ReadTextActivity.getBookId(this.activity);
        localRemark.iComment = "";
        // The edit dialog opens only for an id above 0, showing the comment that was just set to
        // empty.
        long l = ReadTextActivity.getPageView(this.activity).addItem(localRemark);
        if (l > 0L)
          ReadTextActivity.getPageView(this.activity).getRemarkDialog().showEditDialog(l, localRemark.iComment);
        break;
      }
      // With no selected remark, the method returns before the redraw.
      return;
    }
    case 43:
    {
      BookRemark localRemark = ReadTextActivity.getSelectedRemark(this.activity);
      if (localRemark != null)
      {
        localRemark.iBookId = ReadTextActivity.getBookId(this.activity);
        localRemark.iComment = "";
        ReadTextActivity.getPageView(this.activity).addItem(localRemark);
        break;
      }
      return;
    }
    default:
      break;
    }
    ReadTextActivity.getPageView(this.activity).redrawPage();
  }
}
