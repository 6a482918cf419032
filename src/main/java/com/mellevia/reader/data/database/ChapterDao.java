/*
 * Maps BookChapter entities to the CHAPTER table, keyed by the MD5 text column instead of a
 * numeric row id. As in the other DAOs, four things must agree: the Properties ordinals, the
 * createTable column order, the statement slots in bindValues (ordinal + 1) and the cursor
 * positions in readEntity (offset + ordinal). The key is a string the entity already carries, so
 * inserting assigns no key. updateKeyAfterInsert and getKey both return getMd5, and readKey reads
 * cursor column offset + 6. ID is an ordinary nullable INTEGER column here, and SQLite gives it no
 * value of its own.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.BookChapter;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHAPTER".
 */
public class ChapterDao extends AbstractDao<BookChapter, String> {

	public static final String TABLENAME = "CHAPTER";

	/**
	 * Unlike the other tables, id is not flagged and maps to ID. md5 is the only entry flagged true,
	 * so MD5 takes the place that _id holds elsewhere.
	 */
	public static class Properties {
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

	public ChapterDao(DaoConfig config) {
		super(config);
	}

	public ChapterDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// MD5 is TEXT PRIMARY KEY NOT NULL, so a row with a null md5 is rejected, and a second row
		// with the same md5 conflicts with the first.
		db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" +
				"\"ID\" INTEGER," +
				"\"BOOK_SITE_ID\" INTEGER," +
				"\"BOOK_SITE\" TEXT," +
				"\"CHAPTER_TITLE\" TEXT," +
				"\"CHAPTER_LINK\" TEXT," +
				"\"FILE_PATH\" TEXT," +
				"\"MD5\" TEXT PRIMARY KEY NOT NULL," +
				"\"INDEX\" INTEGER," +
				"\"POS\" INTEGER," +
				"\"OFFSET\" INTEGER," +
				"\"IS_ONLINE\" INTEGER," +
				"\"STATUS\" INTEGER," +
				"\"UPDATE_TIME\" INTEGER)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BookChapter entity) {
		// Bindings from the previous row are cleared, so any field skipped below as null is stored
		// as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		Integer bookSiteId = entity.getBookSiteId();
		if (bookSiteId != null) {
			stmt.bindLong(2, bookSiteId);
		}
		String bookSite = entity.getBookSite();
		if (bookSite != null) {
			stmt.bindString(3, bookSite);
		}
		String chapterTitle = entity.getChapterTitle();
		if (chapterTitle != null) {
			stmt.bindString(4, chapterTitle);
		}
		String chapterLink = entity.getChapterLink();
		if (chapterLink != null) {
			stmt.bindString(5, chapterLink);
		}
		String filePath = entity.getFilePath();
		if (filePath != null) {
			stmt.bindString(6, filePath);
		}
		String md5 = entity.getMd5();
		if (md5 != null) {
			// md5 goes into slot 7. If it is left unbound, the insert fails on the NOT NULL key
			// column.
			stmt.bindString(7, md5);
		}
		Integer index = entity.getIndex();
		if (index != null) {
			stmt.bindLong(8, index);
		}
		Integer pos = entity.getPos();
		if (pos != null) {
			stmt.bindLong(9, pos);
		}
		Integer offset = entity.getOffset();
		if (offset != null) {
			stmt.bindLong(10, offset);
		}
		Boolean isOnline = entity.getIsOnline();
		if (isOnline != null) {
			// SQLite has no boolean type, so true is stored as 1 and false as 0. A null stays
			// NULL, which gives the column three states.
			stmt.bindLong(11, isOnline ? 1L : 0L);
		}
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(12, status);
		}
		Integer updateTime = entity.getUpdateTime();
		if (updateTime != null) {
			stmt.bindLong(13, updateTime);
		}
	}

	@Override
	protected String readKey(Cursor cursor, int offset) {
		// The key is column offset + 6, matching the md5 ordinal. A NULL there gives a null key.
		return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
	}

	@Override
	protected BookChapter readEntity(Cursor cursor, int offset) {
		// Arguments follow ordinals 0 to 12 from offset; with offset 0, column 6 becomes md5.
		// IS_ONLINE is read with getShort and compared with 0, so 1 gives true, 0 gives false, and
		// any other nonzero number also gives true.
		return new BookChapter(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
				cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9),
				cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0,
				cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
				cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, BookChapter entity, int offset) {
		// Only filePath, status and updateTime are reloaded. The other ten fields, including the
		// md5 key, keep their in-memory values.
		entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
		entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
	}

	@Override
	protected String updateKeyAfterInsert(BookChapter entity, long rowId) {
		// rowId is ignored. The key is the md5 the entity was inserted with, so nothing is written
		// back to the entity.
		return entity.getMd5();
	}

	@Override
	protected String getKey(BookChapter entity) {
		// A null entity yields a null key instead of throwing.
		return entity != null ? entity.getMd5() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
