/*
 * AsyncTask that opens the current book for ReadTextActivity. onPreExecute runs first on the UI
 * thread: it releases the reader singletons and copies the nativeAd record's fields into the
 * adNameText object, which it hands to bookRecord. doInBackground calls loadBook, which picks a
 * path by online state or by file format and calls setReadType with 4, 2, 3 or 0. showLoadResult
 * then runs with that result and branches on reachedStart against the same four numbers. It fills
 * missing metadata, queues a ChapterInsertTask, seeks to the saved position and may post the help
 * dialog.
 */
package com.android.tools;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellevia.reader.activity.ReadTextActivity;

public class LoadBookTask
  extends AsyncTask
{
  final ReadTextActivity activity;
  
  public LoadBookTask(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }
  
  /**
   * Returns whether the book opened. It reads everything from the activity and never returns null.
   */
  protected Boolean loadBook(String... paramVarArgs)
  {
    // Used only by the umd branch.
    boolean bool1 = true;
    // Online books take this path whatever their format.
    if (ReadTextActivity.nativeAd(activity).getIsOnline())
    {
      ReadTextActivity.setReadType(activity, 4);
      ReadTextActivity.bookRecord(activity).setvReadType(ReadTextActivity.reachedStart(activity));
      ReadTextActivity.nativeAd(activity).setBookSiteId(Integer.valueOf(ReadTextActivity.getCurrentIndex(activity)));
      ReadTextActivity.nativeAd(activity).setBookSite(ReadTextActivity.pageSizesSecond(activity));
      ReadTextActivity.nativeAd(activity).setHasUpdate(Boolean.valueOf(false));
      ReadTextActivity.nativeAd(activity).setUpdateTime(TimeUtil.currentUnixTime());
      // Site id, site and update time are saved on the record before chapters are loaded.
      ReadTextActivity.nativeAd(activity).save();
      ReaderController.getInstance().setContext(ReadTextActivity.bookId(activity));
      ReaderController.getInstance().setHandler(ReadTextActivity.context(activity));
      ReadTextActivity.setChapterInfo(activity, ChapterManager.getInstance(ReadTextActivity.bookId(activity)).loadChaptersByBook(Integer.valueOf(ReadTextActivity.getCurrentIndex(activity))));
      // With a non-empty list the result comes from initChapter at the current index.
      if ((ReadTextActivity.startAnimFlag(activity) != null) && (ReadTextActivity.startAnimFlag(activity).size() > 0)) {
        return Boolean.valueOf(ReaderController.getInstance().initChapter(ReadTextActivity.getCurrentIndex(activity)));
      }
      // With a null or empty list, drawingRect is called and control falls through to the final
      // false. showLoadResult skips its failure handling for read type 4.
      ReadTextActivity.drawingRect(activity, ReadTextActivity.getCurrentIndex(activity));
    }
    else
    {
      // Formats compare without case, so "TXT" also takes this branch.
      if (ReadTextActivity.nativeAd(activity).getBookFormat().equalsIgnoreCase("txt"))
      {
        ReadTextActivity.setReadType(activity, 2);
        ReadTextActivity.bookRecord(activity).setvReadType(ReadTextActivity.reachedStart(activity));
        boolean bool2 = NovelReader.getInstance().open(ReadTextActivity.nativeAd(activity).getBookPath());
        // Parsing starts only when open succeeded, and the result reports only the open.
        if (bool2) NovelReader.getInstance().startParsing();
        return Boolean.valueOf(bool2);
      }
      if (ReadTextActivity.nativeAd(activity).getBookFormat().equalsIgnoreCase("epub"))
      {
        ReadTextActivity.setReadType(activity, 3);
        ReadTextActivity.bookRecord(activity).setvReadType(ReadTextActivity.reachedStart(activity));
        boolean bool3 = LinkResolver.getInstance().open(ReadTextActivity.nativeAd(activity).getBookPath(), null);
        // saveState runs whether or not the open succeeded.
        LinkResolver.getInstance().saveState();
        return Boolean.valueOf(bool3);
      }
      if (ReadTextActivity.nativeAd(activity).getBookFormat().equalsIgnoreCase("umd"))
      {
        ReadTextActivity.setReadType(activity, 0);
        ReadTextActivity.bookRecord(activity).setvReadType(ReadTextActivity.reachedStart(activity));
        int i;
        // A provider whose format is already nonzero counts as open, so open is not called again.
        if (EpubChapterProvider.getInstance().format != 0) {
          i = 1;
        } else {
          i = 0;
        }
        if (i == 0)
        {
          // Here an open result of 0 counts as success.
          if (EpubChapterProvider.getInstance().open(ReadTextActivity.nativeAd(activity).getBookPath()) == 0) {
            i = 1;
          } else {
            i = 0;
          }
        }
        // Success also needs format 1 after opening. For example, a fresh provider with format 0
        // whose open returns 0 and leaves format 1 yields true; any other format yields false and
        // a toast.
        if ((i == 0) || (EpubChapterProvider.getInstance().format != 1)) {
          bool1 = false;
        }
        if (!bool1) {
          ToastUtil2.showToast(ReadTextActivity.bookId(activity), "抱歉，漫画格式UMD暂不支持！");
        }
        return Boolean.valueOf(bool1);
      }
    }
    // Reached for an unrecognised format, or for an online book with no chapters.
    return Boolean.valueOf(false);
  }
  
  /**
   * Runs on the UI thread with loadBook's result.
   */
  protected void showLoadResult(Boolean paramBoolean)
  {
    super.onPostExecute(paramBoolean);
    if (paramBoolean.booleanValue())
    {
      // The txt path queues its chapter list from NovelReader for insertion; the epub and umd
      // paths first merge parsed details into the record.
      if (ReadTextActivity.reachedStart(activity) == 2)
      {
        new ChapterInsertTask(ReadTextActivity.bookId(activity), NovelReader.getInstance().getChapters((int[])null), ReadTextActivity.nativeAd(activity), true).execute(new Integer[0]);
      }
      else if (ReadTextActivity.reachedStart(activity) == 3)
      {
        LinkResolver.getInstance().fillBookInfo(ReadTextActivity.adNameText(activity));
        // Only blank fields are filled from the parsed file, so stored values win.
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getBookAuthor())) {
          ReadTextActivity.nativeAd(activity).setBookAuthor(ReadTextActivity.adNameText(activity).author);
        }
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getBookCover())) {
          ReadTextActivity.nativeAd(activity).setBookCover(ReadTextActivity.adNameText(activity).coverUrl);
        }
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getSourceUrl())) {
          ReadTextActivity.nativeAd(activity).setSourceUrl(ReadTextActivity.adNameText(activity).sourceUrl);
        }
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getLatestChapter())) {
          ReadTextActivity.nativeAd(activity).setLatestChapter(ReadTextActivity.adNameText(activity).latestChapter);
        }
        // sourceId is overwritten unconditionally, and the record is saved with a new update time
        // before the chapter list is queued.
        ReadTextActivity.nativeAd(activity).setSourceId(ReadTextActivity.adNameText(activity).sourceId);
        ReadTextActivity.nativeAd(activity).setUpdateTime(TimeUtil.currentUnixTime());
        ReadTextActivity.nativeAd(activity).save();
        new ChapterInsertTask(ReadTextActivity.bookId(activity), LinkResolver.getInstance().getTocList(new int[] { 0 }), ReadTextActivity.nativeAd(activity), true).execute(new Integer[0]);
      }
      else if (ReadTextActivity.reachedStart(activity) == 0)
      {
        EpubChapterProvider.getInstance().fillDetail(ReadTextActivity.adNameText(activity));
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getBookAuthor())) {
          ReadTextActivity.nativeAd(activity).setBookAuthor(ReadTextActivity.adNameText(activity).author);
        }
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getBookCover())) {
          ReadTextActivity.nativeAd(activity).setBookCover(ReadTextActivity.adNameText(activity).coverUrl);
        }
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getSourceUrl())) {
          ReadTextActivity.nativeAd(activity).setSourceUrl(ReadTextActivity.adNameText(activity).sourceUrl);
        }
        if (TextUtils.isEmpty(ReadTextActivity.nativeAd(activity).getLatestChapter())) {
          ReadTextActivity.nativeAd(activity).setLatestChapter(ReadTextActivity.adNameText(activity).latestChapter);
        }
        ReadTextActivity.nativeAd(activity).setSourceId(ReadTextActivity.adNameText(activity).sourceId);
        ReadTextActivity.nativeAd(activity).setUpdateTime(TimeUtil.currentUnixTime());
        ReadTextActivity.nativeAd(activity).save();
        new ChapterInsertTask(ReadTextActivity.bookId(activity), EpubChapterProvider.getInstance().findChapter(new int[] { 0 }), ReadTextActivity.nativeAd(activity), true).execute(new Integer[0]);
      }
      else if (ReadTextActivity.reachedStart(activity) == 4) {}
      // Each successful load reports onLoaded and seeks to the record's saved position and offset
      // before the dialog is dismissed.
      ReadTextActivity.bookRecord(activity).onLoaded();
      activity.seekTo(ReadTextActivity.nativeAd(activity).getCurrentPos().intValue(), ReadTextActivity.nativeAd(activity).getCurrentOffSet(), new boolean[0]);
      ReadStats.dismissDialog();
    }
    else if (ReadTextActivity.reachedStart(activity) != 4)
    {
      // A failed online load (read type 4) gets neither onLoadFailed nor the dismiss here.
      ReadTextActivity.bookRecord(activity).onLoadFailed();
      ReadStats.dismissDialog();
    }
    // The help dialog is posted only for offline reading and only when markHelpRead1Shown returns
    // false, after a 500 ms delay.
    if ((ReadTextActivity.reachedStart(this.activity) != 4) && (!DeviceIdReader.markHelpRead1Shown(ReadTextActivity.bookId(this.activity)))) {
      ReadTextActivity.context(this.activity).postDelayed(new DelayedDialogRunnable(this), 500L);
    }
  }
  
  /**
   * The arguments passed to execute are ignored.
   */
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return loadBook();
  }
  
  /**
   * loadBook always returns a Boolean, so the cast and unboxing meet no null.
   */
  protected void onPostExecute(Object paramObject)
  {
    showLoadResult((Boolean)paramObject);
  }
  
  protected void onPreExecute()
  {
    // All four singletons are released before loadBook opens one again on the background thread.
    ReaderController.release();
    NovelReader.releaseInstance();
    LinkResolver.release();
    EpubChapterProvider.release();
    ReadTextActivity.adNameText(this.activity).title = ReadTextActivity.nativeAd(this.activity).getBookTitle();
    ReadTextActivity.adNameText(this.activity).author = ReadTextActivity.nativeAd(this.activity).getBookAuthor();
    ReadTextActivity.adNameText(this.activity).latestChapter = ReadTextActivity.nativeAd(this.activity).getLatestChapter();
    ReadTextActivity.adNameText(this.activity).lastUpdateTime = String.valueOf(ReadTextActivity.nativeAd(this.activity).getUpdateTime());
    ReadTextActivity.adNameText(this.activity).coverUrl = ReadTextActivity.nativeAd(this.activity).getBookCover();
    ReadTextActivity.adNameText(this.activity).sourceId = ReadTextActivity.nativeAd(this.activity).getSourceId();
    // An empty format falls back to a fixed label.
    ReadTextActivity.adNameText(this.activity).format = (TextUtils.isEmpty(ReadTextActivity.nativeAd(this.activity).getBookFormat()) ? "在线" : ReadTextActivity.nativeAd(this.activity).getBookFormat());
    ReadTextActivity.adNameText(this.activity).sourceUrl = ReadTextActivity.nativeAd(this.activity).getSourceUrl();
    // Status 0 selects one label and every other value selects the other.
    ReadTextActivity.adNameText(this.activity).status = (ReadTextActivity.nativeAd(this.activity).getStatus().intValue() == 0 ? "连载中" : "完本");
    ReadTextActivity.adNameText(this.activity).latestChapter = ReadTextActivity.nativeAd(this.activity).getLatestChapter();
    ReadTextActivity.adNameText(this.activity).remark = "未知";
    ReadTextActivity.adNameText(this.activity).bookId = ReadTextActivity.getBookId(this.activity);
    // The filled info object goes to bookRecord together with a handler, before the background
    // work starts.
    ReadTextActivity.bookRecord(this.activity).setvCurBookInfo(ReadTextActivity.adNameText(this.activity));
    ReadTextActivity.bookRecord(this.activity).setHandler(ReadTextActivity.context(this.activity));
    super.onPreExecute();
  }
}
