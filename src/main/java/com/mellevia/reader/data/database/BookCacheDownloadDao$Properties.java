package com.mellevia.reader.data.database;

import com.android.tools.Property;

/**
 * Ordinals run 0 to 9 in field order with no gaps, and only id has the true flag, mapped to _id. A
 * new property takes the next ordinal and an upper snake case column.
 */
public class BookCacheDownloadDao$Properties {
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property bookid = new Property(1, Long.class, "bookid", false, "BOOKID");
	public final static Property bookTitle = new Property(2, String.class, "bookTitle", false, "BOOK_TITLE");
	public final static Property booksiteId = new Property(3, Integer.class, "booksiteId", false, "BOOKSITE_ID");
	public final static Property startIndex = new Property(4, Integer.class, "startIndex", false, "START_INDEX");
	public final static Property endIndex = new Property(5, Integer.class, "endIndex", false, "END_INDEX");
	public final static Property currentIndex = new Property(6, Integer.class, "currentIndex", false, "CURRENT_INDEX");
	public final static Property status = new Property(7, Integer.class, "status", false, "STATUS");
	public final static Property updatetime = new Property(8, Integer.class, "updatetime", false, "UPDATETIME");
	public final static Property createtime = new Property(9, Integer.class, "createtime", false, "CREATETIME");
}
