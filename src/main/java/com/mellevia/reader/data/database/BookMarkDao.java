/*
 * Maps Chapter entities to rows of the BOOK_MARK table through greenDAO's AbstractDao, keyed by a
 * Long row id. Properties fixes each field's ordinal and column name, and createTable builds the
 * columns in the same order. bindValues writes each field into statement slot ordinal + 1, and
 * readEntity reads cursor column offset + ordinal, so these four places must change together. On
 * insert, the base class passes the new row id to updateKeyAfterInsert, which stores it on the
 * entity; getKey later reads it back for updates and deletes.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.Chapter;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOK_MARK".
 */
public class BookMarkDao extends AbstractDao<Chapter, Long> {

	public static final String TABLENAME = "BOOK_MARK";

	/**
	 * Ordinals run 0 to 7, and only id is flagged true, mapped to _id. pos and offset use the same
	 * column names as in ChapterDao.
	 */
	public static class Properties {
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property bookid = new Property(1, Long.class, "bookid", false, "BOOKID");
		public final static Property booksiteId = new Property(2, Integer.class, "booksiteId", false, "BOOKSITE_ID");
		public final static Property pos = new Property(3, Integer.class, "pos", false, "POS");
		public final static Property offset = new Property(4, Integer.class, "offset", false, "OFFSET");
		public final static Property chapterTitle = new Property(5, String.class, "chapterTitle", false, "CHAPTER_TITLE");
		public final static Property content = new Property(6, String.class, "content", false, "CONTENT");
		public final static Property updatetime = new Property(7, Integer.class, "updatetime", false, "UPDATETIME");
	}

	public BookMarkDao(DaoConfig config) {
		super(config);
	}

	public BookMarkDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "BOOK_MARK"
		// (...), so calling it on an existing table does nothing; with false it fails when the
		// table is already there.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK\" (" +
				"\"_id\" INTEGER PRIMARY KEY," +
				"\"BOOKID\" INTEGER," +
				"\"BOOKSITE_ID\" INTEGER," +
				"\"POS\" INTEGER," +
				"\"OFFSET\" INTEGER," +
				"\"CHAPTER_TITLE\" TEXT," +
				"\"CONTENT\" TEXT," +
				"\"UPDATETIME\" INTEGER)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Chapter entity) {
		// The statement is reused from row to row, so old bindings are cleared first. A field left
		// unbound because it is null is then stored as NULL, not as the previous row's value.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves slot 1 as NULL, which lets SQLite choose the INTEGER PRIMARY KEY
			// value on insert.
			stmt.bindLong(1, id);
		}
		Long bookid = entity.getBookid();
		if (bookid != null) {
			stmt.bindLong(2, bookid);
		}
		Integer booksiteId = entity.getBooksiteId();
		if (booksiteId != null) {
			stmt.bindLong(3, booksiteId);
		}
		Integer pos = entity.getPos();
		if (pos != null) {
			stmt.bindLong(4, pos);
		}
		Integer offset = entity.getOffset();
		if (offset != null) {
			stmt.bindLong(5, offset);
		}
		String chapterTitle = entity.getChapterTitle();
		if (chapterTitle != null) {
			stmt.bindString(6, chapterTitle);
		}
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(7, content);
		}
		Integer updatetime = entity.getUpdateTime();
		if (updatetime != null) {
			stmt.bindLong(8, updatetime);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor, and the key is the first of
		// them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Chapter readEntity(Cursor cursor, int offset) {
		// Arguments follow the ordinals. With offset 0, columns 0 to 7 are read; with offset 3,
		// where the entity's columns follow three others, columns 3 to 10 are read. A NULL column
		// gives a null field rather than 0.
		return new Chapter(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, Chapter entity, int offset) {
		// Only the id is rewritten here; the other seven fields keep their in-memory values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	}

	@Override
	protected Long updateKeyAfterInsert(Chapter entity, long rowId) {
		// rowId is the _id that SQLite assigned, since _id is an INTEGER PRIMARY KEY.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Chapter entity) {
		// A null entity gives a null key rather than an exception, and so does an entity that has
		// not been inserted yet.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
