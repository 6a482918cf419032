package com.mellevia.reader.data.database;

import com.android.tools.Property;

/**
 * Ordinals run 0 to 25 in field order, and only id carries the true flag, mapped to _id. Columns
 * are the field names in upper snake case.
 */
public class BookDao$Properties {
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	/**
	 * bookId is Integer here, while the bookid field in the cache download and bookmark tables is
	 * Long.
	 */
	public final static Property bookId = new Property(1, Integer.class, "bookId", false, "BOOK_ID");
	public final static Property bookTitle = new Property(2, String.class, "bookTitle", false, "BOOK_TITLE");
	public final static Property bookAuthor = new Property(3, String.class, "bookAuthor", false, "BOOK_AUTHOR");
	public final static Property bookIntro = new Property(4, String.class, "bookIntro", false, "BOOK_INTRO");
	public final static Property bookCategory = new Property(5, String.class, "bookCategory", false, "BOOK_CATEGORY");
	public final static Property bookFormat = new Property(6, String.class, "bookFormat", false, "BOOK_FORMAT");
	public final static Property bookSite = new Property(7, String.class, "bookSite", false, "BOOK_SITE");
	public final static Property bookSiteId = new Property(8, Integer.class, "bookSiteId", false, "BOOK_SITE_ID");
	public final static Property bookPath = new Property(9, String.class, "bookPath", false, "BOOK_PATH");
	public final static Property bookCover = new Property(10, String.class, "bookCover", false, "BOOK_COVER");
	public final static Property isOnline = new Property(11, Boolean.class, "isOnline", false, "IS_ONLINE");
	public final static Property status = new Property(12, Integer.class, "status", false, "STATUS");
	public final static Property totalChapter = new Property(13, Integer.class, "totalChapter", false, "TOTAL_CHAPTER");
	public final static Property currentIndex = new Property(14, Integer.class, "currentIndex", false, "CURRENT_INDEX");
	public final static Property currentPos = new Property(15, Integer.class, "currentPos", false, "CURRENT_POS");
	/**
	 * The column name splits at every capital, so currentOffSet becomes CURRENT_OFF_SET.
	 */
	public final static Property currentOffSet = new Property(16, Integer.class, "currentOffSet", false, "CURRENT_OFF_SET");
	/**
	 * currentPercent is the only Double field in this table.
	 */
	public final static Property currentPercent = new Property(17, Double.class, "currentPercent", false, "CURRENT_PERCENT");
	public final static Property shelfPos = new Property(18, Integer.class, "shelfPos", false, "SHELF_POS");
	public final static Property shelfTopPos = new Property(19, Integer.class, "shelfTopPos", false, "SHELF_TOP_POS");
	public final static Property bookType = new Property(20, Integer.class, "bookType", false, "BOOK_TYPE");
	public final static Property hasUpdate = new Property(21, Boolean.class, "hasUpdate", false, "HAS_UPDATE");
	public final static Property isSimplified = new Property(22, Integer.class, "isSimplified", false, "IS_SIMPLIFIED");
	/**
	 * groupId, updateTime and createTime use primitive types, unlike the boxed types above, so
	 * they cannot hold null.
	 */
	public final static Property groupId = new Property(23, long.class, "groupId", false, "GROUP_ID");
	public final static Property updateTime = new Property(24, int.class, "updateTime", false, "UPDATE_TIME");
	public final static Property createTime = new Property(25, int.class, "createTime", false, "CREATE_TIME");
}
