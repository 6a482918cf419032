package com.android.tools;

import com.mellevia.reader.activity.MainActivity;

/**
 * Posts the bookshelf help dialog, sized from the book adapter's column width and cover height.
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
    new HelpDialog(MainActivity.getActivityContext(this.activity), 1, (int)(210.0F * ChannelUtils.getDensity(MainActivity.getActivityContext(this.activity))), MainActivity.getBookAdapter(this.activity).getColumnWidth(), MainActivity.getBookAdapter(this.activity).getCoverHeight()).show();
  }
}
