/*
 * Serializable chapter list for one id: the DownloadItem entries plus a separately stored chapter
 * count, which nothing here checks against the list size.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.List;

public class ChapterList implements Serializable {
    private int id;
    private List<DownloadItem> chapter_infos;
    private int chapter_count;

    public int getId() {
        return id;
    }

    public List<DownloadItem> getChapterInfos() {
        return chapter_infos;
    }

    public int getChapterCount() {
        return chapter_count;
    }
}
