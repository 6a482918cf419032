/*
 * Runs when a chapter insert finishes. For a book of source type 4 whose chapter list is still
 * empty, it reloads the chapters, saves the new count and update time on the book, then reopens
 * the saved position and repaints. Afterwards it may post the help dialog.
 */
package com.android.tools;

import com.mellevia.reader.activity.ReadTextActivity;

public class ChapterDownloadCallback
  implements ResultCallback
{
  final ReadTextActivity activity;

  public ChapterDownloadCallback(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void onResult(int paramInt)
  {
    // Other results, other source types, or a list that already has chapters leave the reader
    // untouched.
    if ((paramInt == ChapterInsertTask.SUCCESS) && (ReadTextActivity.getSourceType(this.activity) == 4) && ((ReadTextActivity.getChapterList(this.activity) == null) || (ReadTextActivity.getChapterList(this.activity).size() == 0)))
    {
      ReadTextActivity.setChapterList(this.activity, ChapterManager.getInstance(ReadTextActivity.getActivityContext(this.activity)).loadChaptersByBook(Integer.valueOf(ReadTextActivity.getChapterId(this.activity))));
      ReadTextActivity.getBook(this.activity).setTotalChapter(Integer.valueOf(ReadTextActivity.getChapterList(this.activity).size()));
      ReadTextActivity.getBook(this.activity).setUpdateTime(TimeUtil.currentUnixTime());
      ReadTextActivity.getBook(this.activity).update();
      ReadTextActivity.getPageInfo(this.activity).chapterCount = ReadTextActivity.getBook(this.activity).getTotalChapter();
      ReaderController.getInstance().initChapter(ReadTextActivity.getChapterId(this.activity));
      // Seeks to the book's saved position, then resets to page 0 and loads the next page before
      // redrawing, so the view is built from the newly loaded list.
      this.activity.seekTo(ReadTextActivity.getBook(this.activity).getCurrentPos().intValue(), Integer.valueOf(0), new boolean[0]);
      ReadTextActivity.getPageView(this.activity).setCurrentIndex(0);
      ReadTextActivity.getPageView(this.activity).loadNext();
      ReadTextActivity.getPageView(this.activity).redrawPage();
      // The help dialog is posted 500 ms later, and only when markHelpRead1Shown returns false.
      if (!DeviceIdReader.markHelpRead1Shown(ReadTextActivity.getActivityContext(this.activity)))
        ReadTextActivity.getUiHandler(this.activity).postDelayed(new ShowDialogDelayTask(this), 500L);
    }
  }
}
