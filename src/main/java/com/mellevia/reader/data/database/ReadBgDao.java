/*
 * Maps ReadBg entities to the READ_BG table, keyed by a Long _id that SQLite assigns. Properties,
 * createTable, bindValues and readEntity share one column order, ordinals 0 to 6. bindValues uses
 * slot ordinal + 1, and readEntity reads cursor column offset + ordinal. After an insert,
 * updateKeyAfterInsert stores the new row id on the entity, so later updates and deletes made
 * through getKey find the row.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.ReadBg;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "READ_BG".
 */
public class ReadBgDao extends AbstractDao<ReadBg, Long> {

	public static final String TABLENAME = "READ_BG";

	/**
	 * Ordinals run 0 to 6, and only id is flagged true, mapped to _id. textcolor and titlecolor are
	 * stored as Integer.
	 */
	public static class Properties {
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property name = new Property(1, String.class, "name", false, "NAME");
		public final static Property type = new Property(2, Integer.class, "type", false, "TYPE");
		public final static Property path = new Property(3, String.class, "path", false, "PATH");
		public final static Property textcolor = new Property(4, Integer.class, "textcolor", false, "TEXTCOLOR");
		public final static Property titlecolor = new Property(5, Integer.class, "titlecolor", false, "TITLECOLOR");
		public final static Property updatetime = new Property(6, Integer.class, "updatetime", false, "UPDATETIME");
	}

	public ReadBgDao(DaoConfig config) {
		super(config);
	}

	public ReadBgDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// With ifNotExists true an existing table is left alone; with false, CREATE TABLE fails
		// when READ_BG already exists.
		db.execSQL("CREATE TABLE " + constraint + "\"READ_BG\" (" +
				"\"_id\" INTEGER PRIMARY KEY," +
				"\"NAME\" TEXT," +
				"\"TYPE\" INTEGER," +
				"\"PATH\" TEXT," +
				"\"TEXTCOLOR\" INTEGER," +
				"\"TITLECOLOR\" INTEGER," +
				"\"UPDATETIME\" INTEGER)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ReadBg entity) {
		// The reused statement is cleared first, so any field skipped below as null is written as
		// NULL, not as the last row's value.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id unbound, and SQLite then chooses the key on insert.
			stmt.bindLong(1, id);
		}
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}
		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(3, type);
		}
		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(4, path);
		}
		Integer textcolor = entity.getTextcolor();
		if (textcolor != null) {
			// The Integer is widened to a long for binding, so a negative int is stored as the
			// same negative number, and getInt returns it unchanged.
			stmt.bindLong(5, textcolor);
		}
		Integer titlecolor = entity.getTitlecolor();
		if (titlecolor != null) {
			stmt.bindLong(6, titlecolor);
		}
		Integer updatetime = entity.getUpdatetime();
		if (updatetime != null) {
			stmt.bindLong(7, updatetime);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected ReadBg readEntity(Cursor cursor, int offset) {
		// Arguments follow ordinals 0 to 6 from offset: offset 0 reads columns 0 to 6, and offset
		// 2 reads 2 to 8. NULL columns become null fields.
		return new ReadBg(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, ReadBg entity, int offset) {
		// Only the id is rewritten; name, type, path, the colors and updatetime keep their
		// in-memory values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	}

	@Override
	protected Long updateKeyAfterInsert(ReadBg entity, long rowId) {
		// rowId is the _id that SQLite assigned, because _id is an INTEGER PRIMARY KEY.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(ReadBg entity) {
		// A null entity, or one not yet inserted, gives a null key.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
