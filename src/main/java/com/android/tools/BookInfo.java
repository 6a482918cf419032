package com.android.tools;

/**
 * Book metadata. Most strings default to empty, but coverUrl, publisher and path start as null.
 */
public class BookInfo {
    public long size = 0;
    public String title = "";
    public String author = "";
    public String coverUrl = null;
    public String path;
    public String publisher = null;
    public String description = "";
    public String language = "";
    public int status = 0;
    public String chapter = "";
    public String md5 = "";
    public String format = "";
}
