package com.android.tools;

import com.mellevia.reader.activity.MainActivity;

/**
 * Posts the bookshelf help dialog, built from the first and second items of the book adapter.
 */
public class ShowHelpDialogTask
  implements Runnable
{
  final MainActivity activity;

  public ShowHelpDialogTask(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void run()
  {
    // The third argument is 210 dp in pixels: density 2.0 gives (int)420.0 = 420.
    new HelpDialog(MainActivity.getActivityContext(this.activity), 1, (int)(210.0F * DisplayUtil.getDensity(MainActivity.getActivityContext(this.activity))), MainActivity.getBookAdapter(this.activity).getFirstItem(), MainActivity.getBookAdapter(this.activity).getSecondItem()).show();
  }
}
