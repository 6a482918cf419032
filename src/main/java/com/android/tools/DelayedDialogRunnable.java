/*
 * Runnable that LoadBookTask posts after loading; it shows a HelpDialog built from
 * ReadTextActivity.bookId and 10.
 */
package com.android.tools;

import com.mellevia.reader.activity.ReadTextActivity;

class DelayedDialogRunnable
  implements Runnable
{
  final LoadBookTask task;
  
  DelayedDialogRunnable(LoadBookTask paramLoadBookTask)
  {
    this.task = paramLoadBookTask;
  }
  
  public void run()
  {
    new HelpDialog(ReadTextActivity.bookId(this.task.activity), 10).show();
  }
}
