/*
 * Gson type token that carries the List of DownloadItem generic type, so parsed elements come back
 * as DownloadItem objects.
 */
package com.android.tools;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ChapterListType extends TypeToken<List<DownloadItem>>
{
  final ChapterListResponseListener listener;

  ChapterListType(ChapterListResponseListener paramChapterListResponseListener)
  {
    this.listener = paramChapterListResponseListener;
  }
}
