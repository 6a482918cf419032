/*
 * Maps BookGroup objects to a three-column table holding a key, a name and an update time.
 * bindValues and the readEntity pair share one column order, and attachEntity gives each loaded or
 * inserted group the DaoSession.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.BookGroup;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOK_GROUP".
 */
public class BookGroupDao extends AbstractDao<BookGroup, Long> {

	public static final String TABLENAME = "BOOK_GROUP";

	/**
	 * Ordinals run 0 to 2, and id is the entry with the true flag, mapped to _id.
	 */
	public static class Properties {
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property groupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
		public final static Property updateTime = new Property(2, Integer.class, "updateTime", false, "UPDATE_TIME");
	}

	/**
	 * Null when the DAO is built with the one-argument constructor.
	 */
	private DaoSession daoSession;

	public BookGroupDao(DaoConfig config) {
		super(config);
	}

	public BookGroupDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"BOOK_GROUP\" (" +
				"\"_id\" INTEGER PRIMARY KEY," +
				"\"GROUP_NAME\" TEXT," +
				"\"UPDATE_TIME\" INTEGER)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BookGroup entity) {
		// Clears leftover bindings so that a null name or time binds as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String groupName = entity.getGroupName();
		if (groupName != null) {
			stmt.bindString(2, groupName);
		}
		Integer updateTime = entity.getUpdateTime();
		if (updateTime != null) {
			// The Integer time widens to long for binding.
			stmt.bindLong(3, updateTime);
		}
	}

	@Override
	protected void attachEntity(BookGroup entity) {
		super.attachEntity(entity);
		// Passes on the session this DAO was built with.
		entity.setDaoSession(daoSession);
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected BookGroup readEntity(Cursor cursor, int offset) {
		// Arguments follow the column order id, name, time, and SQL NULL maps to null.
		return new BookGroup(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, BookGroup entity, int offset) {
		// Only the id is reread, so a refresh keeps groupName and updateTime as they are in
		// memory.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	}

	@Override
	protected Long updateKeyAfterInsert(BookGroup entity, long rowId) {
		// Stores the rowid assigned on insert as the entity's key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(BookGroup entity) {
		// A null entity, or one not yet inserted, gives a null key.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
