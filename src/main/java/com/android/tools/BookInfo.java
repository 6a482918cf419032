/*
 * Plain mutable record for one book: file size and path, descriptive metadata, chapter details and
 * source details. Most string fields start empty. coverUrl and publisher start null explicitly,
 * and path, coverPath and iconPath default to null.
 */
package com.android.tools;

public class BookInfo {
    public long size = 0;
    public String title = "";
    public String author = "";
    public String coverUrl = null;
    public String path;
    public String publisher = null;
    public String description = "";
    public String language = "";
    public String status = "";
    public String chapter = "";
    public String md5 = "";
    public String format = "";
    public long bookId;
    public String category = "";
    public int chapterCount;
    public String coverPath;
    public String iconPath;
    public String lastUpdateTime = "";
    public String wordCount = "";
    public String pageText = "";
    public String latestChapter = "";
    public String sourceUrl = "";
    public int sourceId;
    public String remark = "";
}
