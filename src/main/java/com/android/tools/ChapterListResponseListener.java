/*
 * Handles the network reply holding a book's chapter list. The body is decoded by StringCodec,
 * parsed by Gson into DownloadItem entries, and handed to the reader as its selectable items.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;
import com.mellevia.reader.activity.ReadTextActivity;

import java.util.List;

public class ChapterListResponseListener
  implements Response.Listener
{
  final ReadTextActivity activity;

  public ChapterListResponseListener(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  public void parseChapters(String paramString)
  {
    List localList = (List)new Gson().fromJson(StringCodec.decrypt(paramString), new ChapterListType(this).getType());
    // Book count and update time are saved only for a non-empty list; a null or empty list is
    // still passed on below.
    if ((localList != null) && (localList.size() > 0))
    {
      ReadTextActivity.getBook(this.activity).setTotalChapter(Integer.valueOf(localList.size()));
      ReadTextActivity.getBook(this.activity).setUpdateTime(TimeUtil.currentUnixTime());
      ReadTextActivity.getBook(this.activity).update();
    }
    ReadTextActivity.setSelectItems(this.activity, localList);
  }

  @Override
  public void onResponse(Object paramObject)
  {
    parseChapters((String)paramObject);
  }
}
