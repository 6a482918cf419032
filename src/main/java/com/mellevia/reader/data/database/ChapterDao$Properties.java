package com.mellevia.reader.data.database;

import com.android.tools.Property;

/**
 * Unlike the other tables, id is not flagged and maps to ID. md5 is the only entry flagged true,
 * so MD5 takes the place that _id holds elsewhere.
 */
public class ChapterDao$Properties {
	public final static Property id = new Property(0, Long.class, "id", false, "ID");
	public final static Property bookSiteId = new Property(1, Integer.class, "bookSiteId", false, "BOOK_SITE_ID");
	public final static Property bookSite = new Property(2, String.class, "bookSite", false, "BOOK_SITE");
	public final static Property chapterTitle = new Property(3, String.class, "chapterTitle", false, "CHAPTER_TITLE");
	public final static Property chapterLink = new Property(4, String.class, "chapterLink", false, "CHAPTER_LINK");
	public final static Property filePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
	public final static Property md5 = new Property(6, String.class, "md5", true, "MD5");
	/**
	 * Ordinals stay contiguous from 0 to 12, so a new field goes after updateTime with ordinal 13.
	 */
	public final static Property index = new Property(7, Integer.class, "index", false, "INDEX");
	public final static Property pos = new Property(8, Integer.class, "pos", false, "POS");
	public final static Property offset = new Property(9, Integer.class, "offset", false, "OFFSET");
	public final static Property isOnline = new Property(10, Boolean.class, "isOnline", false, "IS_ONLINE");
	public final static Property status = new Property(11, Integer.class, "status", false, "STATUS");
	public final static Property updateTime = new Property(12, Integer.class, "updateTime", false, "UPDATE_TIME");
}
