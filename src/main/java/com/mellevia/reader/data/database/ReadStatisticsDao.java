/*
 * Maps ReadStatistics entities to the READ_STATISTICS table: four integer columns keyed by a Long
 * id that SQLite assigns on insert. The column order from Properties is shared by createTable, by
 * the statement slots in bindValues (ordinal + 1) and by the cursor columns read in readEntity
 * (offset + ordinal). updateKeyAfterInsert copies the assigned id onto the entity, and getKey
 * returns it for later updates and deletes.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.ReadStatistics;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "READ_STATISTICS".
 */
public class ReadStatisticsDao extends AbstractDao<ReadStatistics, Long> {

	public static final String TABLENAME = "READ_STATISTICS";

	public static class Properties {
		/**
		 * The key column here is lowercase id rather than _id, while the other columns are upper case.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "id");
		public final static Property time = new Property(1, Integer.class, "time", false, "TIME");
		public final static Property wordcount = new Property(2, Integer.class, "wordcount", false, "WORDCOUNT");
		public final static Property gmt_create = new Property(3, Integer.class, "gmt_create", false, "GMT_CREATE");
	}

	public ReadStatisticsDao(DaoConfig config) {
		super(config);
	}

	public ReadStatisticsDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The key column is quoted in lowercase to match the Property column name; SQLite matches
		// column names without regard to case.
		db.execSQL("CREATE TABLE " + constraint + "\"READ_STATISTICS\" (" +
				"\"id\" INTEGER PRIMARY KEY," +
				"\"TIME\" INTEGER," +
				"\"WORDCOUNT\" INTEGER," +
				"\"GMT_CREATE\" INTEGER)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ReadStatistics entity) {
		// Earlier bindings are cleared, so a null field skipped below is stored as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves slot 1 unbound, so SQLite assigns the INTEGER PRIMARY KEY value.
			stmt.bindLong(1, id);
		}
		Integer time = entity.getTime();
		if (time != null) {
			stmt.bindLong(2, time);
		}
		Integer wordcount = entity.getWordcount();
		if (wordcount != null) {
			stmt.bindLong(3, wordcount);
		}
		Integer gmt_create = entity.getGmtCreate();
		if (gmt_create != null) {
			stmt.bindLong(4, gmt_create);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected ReadStatistics readEntity(Cursor cursor, int offset) {
		// Arguments follow ordinals 0 to 3 from offset; offset 0 reads columns 0 to 3. A NULL
		// column gives a null field.
		return new ReadStatistics(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, ReadStatistics entity, int offset) {
		// Only the id is rewritten; time, wordcount and gmt_create keep their in-memory values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	}

	@Override
	protected Long updateKeyAfterInsert(ReadStatistics entity, long rowId) {
		// rowId is the id that SQLite assigned to the new row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(ReadStatistics entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
