package com.android.tools;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.mellevia.reader.activity.MainActivity;

public class BookItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final MainActivity activity;

  public BookItemLongClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Header rows are already taken off the position, as in BookItemClickListener.
    BookRecord localBookRecord = (BookRecord)MainActivity.getBookAdapter(this.activity).getItem(paramInt);
    // Deletion runs only from the confirm button; cancel just closes the dialog. The builder is
    // given the holo light theme.
    new AlertDialog.Builder(MainActivity.getActivityContext(this.activity), AlertDialog.THEME_HOLO_LIGHT).setTitle(localBookRecord.getBookTitle()).setMessage("是否要删除这本小说？").setPositiveButton("确认", new DeleteBookClickListener(this, localBookRecord)).setNegativeButton("取消", null).show();
    // Returning true consumes the long press, so no item click follows it.
    return true;
  }
}
