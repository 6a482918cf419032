/*
 * Broadcast receiver for the reader that handles three actions. A finished chapter download
 * reloads the chapter list and may reopen the page. The system minute tick updates the page clock,
 * and battery changes pass the charge percentage to the page view.
 */
package com.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellevia.reader.activity.ReadTextActivity;

public class ReaderBroadcastReceiver extends BroadcastReceiver
{
  final ReadTextActivity activity;

  public ReaderBroadcastReceiver(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if (str.equals("chapter.download.finished"))
    {
      ReadTextActivity.setChapterList(this.activity, ChapterManager.getInstance(ReadTextActivity.getActivityContext(this.activity)).loadChaptersByBook(Integer.valueOf(ReadTextActivity.getChapterId(this.activity))));
      // -1 is both the default and the 'none pending' value set below, so a missing extra never
      // triggers a seek.
      int i = paramIntent.getIntExtra("com.abifong.mfzsxs.chapter_pos", -1);
      // Only a download of the chapter being read, or of the one waiting to open, reseeks. The
      // saved page index is restored and the pending index cleared afterwards.
      if ((i != -1) && ((i == ReadTextActivity.getReadingChapter(this.activity).iPos) || (ReadTextActivity.getPendingIndex(this.activity) == i)))
      {
        this.activity.seekTo(i, Integer.valueOf(0), new boolean[0]);
        ReadTextActivity.setCurrentContent(this.activity, ReadTextActivity.getPageView(this.activity).getCurrentChapter().start);
        ReadTextActivity.getPageView(this.activity).setCurrentIndex(ReadTextActivity.getSavedPageIndex(this.activity));
        ReadTextActivity.getPageView(this.activity).redrawPage();
        ReadTextActivity.setPendingIndex(this.activity, -1);
        ReadStats.dismissDialogDelayed();
      }
    }
    else if (str.equals("android.intent.action.TIME_TICK"))
    {
      ReadTextActivity.getPageView(this.activity).updateClock();
    }
    else if (str.equals("android.intent.action.BATTERY_CHANGED"))
    {
      // Level over scale as a percent, with scale defaulting to 100: a level of 45 on a scale of
      // 50 gives 45*100/50 = 90.
      int j = paramIntent.getIntExtra("level", 0);
      int k = paramIntent.getIntExtra("scale", 100);
      ReadTextActivity.getPageView(this.activity).setMaxAlpha(j * 100 / k);
    }
  }
}
