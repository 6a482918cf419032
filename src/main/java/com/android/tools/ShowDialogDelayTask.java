/*
 * Runnable posted by ChapterDownloadCallback after 500 ms; it shows a HelpDialog created with the
 * value 10 on the reader's context.
 */
package com.android.tools;

import com.mellevia.reader.activity.ReadTextActivity;

class ShowDialogDelayTask
  implements Runnable
{
  final ChapterDownloadCallback callback;

  ShowDialogDelayTask(ChapterDownloadCallback paramChapterDownloadCallback)
  {
    this.callback = paramChapterDownloadCallback;
  }

  @Override
  public void run()
  {
    new HelpDialog(ReadTextActivity.getActivityContext(this.callback.activity), 10).show();
  }
}
