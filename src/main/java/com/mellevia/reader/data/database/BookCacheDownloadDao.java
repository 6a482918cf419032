/*
 * Maps BookCacheTask objects to rows of one table through greenDAO. Properties names the columns,
 * createTable builds them, bindValues writes an entity into an insert or update statement, and the
 * readEntity pair turns a cursor row back into an object. Column positions are the same
 * everywhere: the bind index is the ordinal plus one and the cursor column is offset plus ordinal,
 * so a reorder must change all four places.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.BookCacheTask;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOK_CACHE_DOWNLOAD".
 */
public class BookCacheDownloadDao extends AbstractDao<BookCacheTask, Long> {

	/**
	 * Must match the table name written literally in createTable.
	 */
	public static final String TABLENAME = "BOOK_CACHE_DOWNLOAD";

	/**
	 * Ordinals run 0 to 9 in field order with no gaps, and only id has the true flag, mapped to _id. A
	 * new property takes the next ordinal and an upper snake case column.
	 */
	public static class Properties {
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

	/**
	 * No attachEntity override exists here, so entities of this table are never given a session.
	 */
	public BookCacheDownloadDao(DaoConfig config) {
		super(config);
	}

	public BookCacheDownloadDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running this on an existing table does nothing instead of
		// failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CACHE_DOWNLOAD\" (" +
				"\"_id\" INTEGER PRIMARY KEY," +
				"\"BOOKID\" INTEGER," +
				"\"BOOK_TITLE\" TEXT," +
				"\"BOOKSITE_ID\" INTEGER," +
				"\"START_INDEX\" INTEGER," +
				"\"END_INDEX\" INTEGER," +
				"\"CURRENT_INDEX\" INTEGER," +
				"\"STATUS\" INTEGER," +
				"\"UPDATETIME\" INTEGER," +
				"\"CREATETIME\" INTEGER)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BookCacheTask entity) {
		// Statements are reused, so clearing first makes each null field below bind as SQL NULL
		// instead of a value left from the previous entity.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves _id unbound; as an INTEGER PRIMARY KEY it then gets a new rowid on
		// insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		Long bookid = entity.getBookid();
		if (bookid != null) {
			stmt.bindLong(2, bookid);
		}
		String bookTitle = entity.getBookTitle();
		if (bookTitle != null) {
			stmt.bindString(3, bookTitle);
		}
		Integer booksiteId = entity.getBooksiteId();
		if (booksiteId != null) {
			// Integer values widen to long, since integers are bound only as long.
			stmt.bindLong(4, booksiteId);
		}
		Integer startIndex = entity.getStartIndex();
		if (startIndex != null) {
			stmt.bindLong(5, startIndex);
		}
		Integer endIndex = entity.getEndIndex();
		if (endIndex != null) {
			stmt.bindLong(6, endIndex);
		}
		Integer currentIndex = entity.getCurrentIndex();
		if (currentIndex != null) {
			stmt.bindLong(7, currentIndex);
		}
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(8, status);
		}
		// The getter is getUpdateTime while the property is updatetime; bind index 9 ties it to
		// UPDATETIME.
		Integer updatetime = entity.getUpdateTime();
		if (updatetime != null) {
			stmt.bindLong(9, updatetime);
		}
		Integer createtime = entity.getCreateTime();
		if (createtime != null) {
			stmt.bindLong(10, createtime);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor, and the key is the first of
		// them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected BookCacheTask readEntity(Cursor cursor, int offset) {
		// Each column is null-checked first so that SQL NULL becomes Java null rather than 0; the
		// argument order must follow both the constructor and the column order.
		return new BookCacheTask(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
				cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, BookCacheTask entity, int offset) {
		// bookid, bookTitle, booksiteId, updatetime and createtime are not reread, so after a
		// refresh they keep their in-memory values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setStartIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setEndIndex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setCurrentIndex(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
	}

	@Override
	protected Long updateKeyAfterInsert(BookCacheTask entity, long rowId) {
		// Receives the rowid assigned on insert and stores it as the entity's key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BookCacheTask entity) {
		// A null entity, or one not yet inserted, gives a null key.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
