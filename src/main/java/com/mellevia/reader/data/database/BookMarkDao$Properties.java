package com.mellevia.reader.data.database;

import com.android.tools.Property;

/**
 * Ordinals run 0 to 7, and only id is flagged true, mapped to _id. pos and offset use the same
 * column names as in ChapterDao.
 */
public class BookMarkDao$Properties {
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property bookid = new Property(1, Long.class, "bookid", false, "BOOKID");
	public final static Property booksiteId = new Property(2, Integer.class, "booksiteId", false, "BOOKSITE_ID");
	public final static Property pos = new Property(3, Integer.class, "pos", false, "POS");
	public final static Property offset = new Property(4, Integer.class, "offset", false, "OFFSET");
	public final static Property chapterTitle = new Property(5, String.class, "chapterTitle", false, "CHAPTER_TITLE");
	public final static Property content = new Property(6, String.class, "content", false, "CONTENT");
	public final static Property updatetime = new Property(7, Integer.class, "updatetime", false, "UPDATETIME");
}
