/*
 * Adapts ChapterList for sync replies: the book id and chapter list are the inherited id and
 * chapter infos under other names, plus a status.
 */
package com.android.tools;

import java.util.List;

/**
 * One book of the sync reply: its update status and its site's whole chapter list.
 */
public class BookStatusItem extends ChapterList {
    private int status;

    public int getStatus() {
        return status;
    }

    public int getBookId() {
        return getId();
    }

    public List<DownloadItem> getChapters() {
        return getChapterInfos();
    }
}
