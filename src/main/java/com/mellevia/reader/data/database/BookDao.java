/*
 * Maps BookRecord objects to a 26-column table through greenDAO. Properties lists the columns,
 * createTable builds them, bindValues writes an entity into a statement, and the two readEntity
 * methods read a cursor row back. All of them follow one column order: the bind index is the
 * ordinal plus one and the cursor column is offset plus ordinal. Unlike the cache download table,
 * each loaded or inserted BookRecord gets the DaoSession through attachEntity. Most columns are
 * nullable, but groupId, updateTime and createTime are NOT NULL and are written on every bind.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.BookRecord;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOK".
 */
public class BookDao extends AbstractDao<BookRecord, Long> {

	/**
	 * Must stay equal to the table name written literally in createTable.
	 */
	public static final String TABLENAME = "BOOK";

	/**
	 * Ordinals run 0 to 25 in field order, and only id carries the true flag, mapped to _id. Columns
	 * are the field names in upper snake case.
	 */
	public static class Properties {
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
		/**
		 * Booleans have no column type of their own: the column is INTEGER, written as 1 or 0 and
		 * read back as true when nonzero.
		 */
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

	/**
	 * Used only by attachEntity; the one-argument constructor leaves it null, so entities attached
	 * through such a DAO receive a null session.
	 */
	private DaoSession daoSession;

	public BookDao(DaoConfig config) {
		super(config);
	}

	public BookDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// GROUP_ID, UPDATE_TIME and CREATE_TIME are NOT NULL, matching the primitive properties;
		// bindValues keeps inserts valid by always binding them.
		db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" +
				"\"_id\" INTEGER PRIMARY KEY," +
				"\"BOOK_ID\" INTEGER," +
				"\"BOOK_TITLE\" TEXT," +
				"\"BOOK_AUTHOR\" TEXT," +
				"\"BOOK_INTRO\" TEXT," +
				"\"BOOK_CATEGORY\" TEXT," +
				"\"BOOK_FORMAT\" TEXT," +
				"\"BOOK_SITE\" TEXT," +
				"\"BOOK_SITE_ID\" INTEGER," +
				"\"BOOK_PATH\" TEXT," +
				"\"BOOK_COVER\" TEXT," +
				"\"IS_ONLINE\" INTEGER," +
				"\"STATUS\" INTEGER," +
				"\"TOTAL_CHAPTER\" INTEGER," +
				"\"CURRENT_INDEX\" INTEGER," +
				"\"CURRENT_POS\" INTEGER," +
				"\"CURRENT_OFF_SET\" INTEGER," +
				"\"CURRENT_PERCENT\" REAL," +
				"\"SHELF_POS\" INTEGER," +
				"\"SHELF_TOP_POS\" INTEGER," +
				"\"BOOK_TYPE\" INTEGER," +
				"\"HAS_UPDATE\" INTEGER," +
				"\"IS_SIMPLIFIED\" INTEGER," +
				"\"GROUP_ID\" INTEGER NOT NULL," +
				"\"UPDATE_TIME\" INTEGER NOT NULL," +
				"\"CREATE_TIME\" INTEGER NOT NULL)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BookRecord entity) {
		// The statement is reused, so clearing it makes every skipped null bind as NULL rather
		// than the previous entity's value.
		stmt.clearBindings();
		Long id = entity.getId();
		// With no id the _id slot stays NULL and is given a fresh rowid, as happens for any
		// INTEGER PRIMARY KEY.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		Integer bookId = entity.getBookId();
		if (bookId != null) {
			// Integer fields widen to long for binding and are stored as INTEGER.
			stmt.bindLong(2, bookId);
		}
		String bookTitle = entity.getBookTitle();
		if (bookTitle != null) {
			stmt.bindString(3, bookTitle);
		}
		String bookAuthor = entity.getBookAuthor();
		if (bookAuthor != null) {
			stmt.bindString(4, bookAuthor);
		}
		String bookIntro = entity.getBookIntro();
		if (bookIntro != null) {
			stmt.bindString(5, bookIntro);
		}
		String bookCategory = entity.getBookCategory();
		if (bookCategory != null) {
			stmt.bindString(6, bookCategory);
		}
		String bookFormat = entity.getBookFormat();
		if (bookFormat != null) {
			stmt.bindString(7, bookFormat);
		}
		String bookSite = entity.getBookSite();
		if (bookSite != null) {
			stmt.bindString(8, bookSite);
		}
		Integer bookSiteId = entity.getBookSiteId();
		if (bookSiteId != null) {
			stmt.bindLong(9, bookSiteId);
		}
		String bookPath = entity.getBookPath();
		if (bookPath != null) {
			stmt.bindString(10, bookPath);
		}
		String bookCover = entity.getBookCover();
		if (bookCover != null) {
			stmt.bindString(11, bookCover);
		}
		Boolean isOnline = entity.getIsOnline();
		if (isOnline != null) {
			// true binds 1 and false binds 0; readEntity turns any nonzero short back into true.
			stmt.bindLong(12, isOnline ? 1L : 0L);
		}
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(13, status);
		}
		Integer totalChapter = entity.getTotalChapter();
		if (totalChapter != null) {
			stmt.bindLong(14, totalChapter);
		}
		Integer currentIndex = entity.getCurrentIndex();
		if (currentIndex != null) {
			stmt.bindLong(15, currentIndex);
		}
		Integer currentPos = entity.getCurrentPos();
		if (currentPos != null) {
			stmt.bindLong(16, currentPos);
		}
		Integer currentOffSet = entity.getCurrentOffSet();
		if (currentOffSet != null) {
			stmt.bindLong(17, currentOffSet);
		}
		Double currentPercent = entity.getCurrentPercent();
		if (currentPercent != null) {
			// This is the only REAL column, so it alone uses bindDouble.
			stmt.bindDouble(18, currentPercent);
		}
		Integer shelfPos = entity.getShelfPos();
		if (shelfPos != null) {
			stmt.bindLong(19, shelfPos);
		}
		Integer shelfTopPos = entity.getShelfTopPos();
		if (shelfTopPos != null) {
			stmt.bindLong(20, shelfTopPos);
		}
		Integer bookType = entity.getBookType();
		if (bookType != null) {
			stmt.bindLong(21, bookType);
		}
		Boolean hasUpdate = entity.getHasUpdate();
		if (hasUpdate != null) {
			stmt.bindLong(22, hasUpdate ? 1L : 0L);
		}
		Integer isSimplified = entity.getIsSimplified();
		if (isSimplified != null) {
			stmt.bindLong(23, isSimplified);
		}
		// These three are primitives, so there is no null check and they are bound on every call.
		stmt.bindLong(24, entity.getGroupId());
		stmt.bindLong(25, entity.getUpdateTime());
		stmt.bindLong(26, entity.getCreateTime());
	}

	@Override
	protected void attachEntity(BookRecord entity) {
		super.attachEntity(entity);
		// After the base class attaches the entity, it gets the session this DAO was built with.
		entity.setDaoSession(daoSession);
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor, and the key is the first of
		// them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected BookRecord readEntity(Cursor cursor, int offset) {
		// The argument order must match both the BookRecord constructor and the column order.
		// Booleans come back through getShort != 0, and the last three columns are read with no
		// null check because they are NOT NULL.
		return new BookRecord(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
				cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0,
				cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
				cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13),
				cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
				cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15),
				cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16),
				cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17),
				cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18),
				cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19),
				cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20),
				cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0,
				cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22),
				cursor.getLong(offset + 23),
				cursor.getInt(offset + 24),
				cursor.getInt(offset + 25));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, BookRecord entity, int offset) {
		// Not reread here, so a refresh leaves their in-memory values: bookId, bookFormat,
		// bookPath, isOnline, status, shelfPos, shelfTopPos, bookType, groupId and createTime.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setBookTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setBookAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setBookIntro(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setBookCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setBookSite(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setBookSiteId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setBookCover(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setTotalChapter(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
		entity.setCurrentIndex(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
		entity.setCurrentPos(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
		entity.setCurrentOffSet(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
		entity.setCurrentPercent(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
		entity.setHasUpdate(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
		entity.setIsSimplified(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
		// Read with no isNull check because UPDATE_TIME is NOT NULL.
		entity.setUpdateTime(cursor.getInt(offset + 24));
	}

	@Override
	protected Long updateKeyAfterInsert(BookRecord entity, long rowId) {
		// Receives the rowid assigned on insert and stores it, so the entity now holds its key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BookRecord entity) {
		// A null entity, or one not yet inserted, gives a null key.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
