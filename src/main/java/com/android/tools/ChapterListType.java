package com.android.tools;

import java.util.List;

/**
 * Its getType() result is the target type when the chapter list is parsed.
 */
class ChapterListType extends BaseRequest<List<DownloadItem>>
{
  final ChapterListResponseListener listener;

  ChapterListType(ChapterListResponseListener paramChapterListResponseListener)
  {
    this.listener = paramChapterListResponseListener;
  }
}
