/*
 * Maps Resource entities to the RESOURCE table, keyed by a Long in the ID column. ID is an INTEGER
 * PRIMARY KEY, which SQLite fills in when the entity has no id. The fourteen ordinals in
 * Properties fix the order used by createTable, by the statement slots in bindValues (ordinal + 1)
 * and by the cursor columns in readEntity (offset + ordinal), so a column changed in one place
 * must change in all four. After an insert, updateKeyAfterInsert stores the row id on the entity,
 * and refresh reloads six fields through the three-argument readEntity.
 */
package com.mellevia.reader.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.tools.Resource;
import com.android.tools.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RESOURCE".
 */
public class ResourceDao extends AbstractDao<Resource, Long> {

	public static final String TABLENAME = "RESOURCE";

	/**
	 * Ordinals run 0 to 13, and id is the only entry with the true flag, mapped to ID rather than _id.
	 * Field names keep their underscores, so res_name becomes RES_NAME by case alone.
	 */
	public static class Properties {
		public final static Property id = new Property(0, Long.class, "id", true, "ID");
		public final static Property res_name = new Property(1, String.class, "res_name", false, "RES_NAME");
		public final static Property res_type = new Property(2, Integer.class, "res_type", false, "RES_TYPE");
		public final static Property creator = new Property(3, Integer.class, "creator", false, "CREATOR");
		public final static Property res_attach = new Property(4, Integer.class, "res_attach", false, "RES_ATTACH");
		public final static Property preview_url = new Property(5, String.class, "preview_url", false, "PREVIEW_URL");
		public final static Property res_url = new Property(6, String.class, "res_url", false, "RES_URL");
		public final static Property download_count = new Property(7, Integer.class, "download_count", false, "DOWNLOAD_COUNT");
		public final static Property ext_info = new Property(8, String.class, "ext_info", false, "EXT_INFO");
		public final static Property ext = new Property(9, String.class, "ext", false, "EXT");
		/**
		 * size and downloadId are Long, while the other numeric fields are Integer.
		 */
		public final static Property size = new Property(10, Long.class, "size", false, "SIZE");
		public final static Property status = new Property(11, Integer.class, "status", false, "STATUS");
		public final static Property path = new Property(12, String.class, "path", false, "PATH");
		public final static Property downloadId = new Property(13, Long.class, "downloadId", false, "DOWNLOAD_ID");
	}

	public ResourceDao(DaoConfig config) {
		super(config);
	}

	public ResourceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table; column names are quoted, since some are SQL keywords. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// With ifNotExists true an existing RESOURCE table is kept as is; with false, the
		// statement fails if the table already exists.
		db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE\" (" +
				"\"ID\" INTEGER PRIMARY KEY," +
				"\"RES_NAME\" TEXT," +
				"\"RES_TYPE\" INTEGER," +
				"\"CREATOR\" INTEGER," +
				"\"RES_ATTACH\" INTEGER," +
				"\"PREVIEW_URL\" TEXT," +
				"\"RES_URL\" TEXT," +
				"\"DOWNLOAD_COUNT\" INTEGER," +
				"\"EXT_INFO\" TEXT," +
				"\"EXT\" TEXT," +
				"\"SIZE\" INTEGER," +
				"\"STATUS\" INTEGER," +
				"\"PATH\" TEXT," +
				"\"DOWNLOAD_ID\" INTEGER)");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Resource entity) {
		// The reused statement is cleared first, so each null field skipped below ends up NULL
		// rather than holding the previous row's value.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves ID unbound, and SQLite then picks the key on insert.
			stmt.bindLong(1, id);
		}
		String res_name = entity.getResName();
		if (res_name != null) {
			stmt.bindString(2, res_name);
		}
		Integer res_type = entity.getResType();
		if (res_type != null) {
			stmt.bindLong(3, res_type);
		}
		Integer creator = entity.getCreator();
		if (creator != null) {
			stmt.bindLong(4, creator);
		}
		Integer res_attach = entity.getResAttach();
		if (res_attach != null) {
			stmt.bindLong(5, res_attach);
		}
		String preview_url = entity.getPreviewUrl();
		if (preview_url != null) {
			stmt.bindString(6, preview_url);
		}
		String res_url = entity.getResUrl();
		if (res_url != null) {
			stmt.bindString(7, res_url);
		}
		Integer download_count = entity.getDownloadCount();
		if (download_count != null) {
			stmt.bindLong(8, download_count);
		}
		String ext_info = entity.getExtInfo();
		if (ext_info != null) {
			stmt.bindString(9, ext_info);
		}
		String ext = entity.getExt();
		if (ext != null) {
			stmt.bindString(10, ext);
		}
		Long size = entity.getSize();
		if (size != null) {
			// size is a Long and is bound directly, so a value above Integer.MAX_VALUE, such as
			// 3000000000, is kept in full; SQLite INTEGER holds up to 8 bytes.
			stmt.bindLong(11, size);
		}
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(12, status);
		}
		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(13, path);
		}
		Long downloadId = entity.getDownloadId();
		if (downloadId != null) {
			// downloadId is also a Long, bound in slot 14, the last column.
			stmt.bindLong(14, downloadId);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The key is the first entity column, at position offset.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Resource readEntity(Cursor cursor, int offset) {
		// Arguments follow ordinals 0 to 13 from offset; offset 0 reads columns 0 to 13. SIZE (10)
		// and DOWNLOAD_ID (13) are read with getLong, which matches their Long fields, while the
		// other numeric columns use getInt. NULL columns become null fields.
		return new Resource(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
				cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10),
				cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
				cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
	}

	/** Used by refresh(); sets the fields that the entity has setters for. */
	@Override
	protected void readEntity(Cursor cursor, Resource entity, int offset) {
		// Refresh reloads id, res_name, res_url, status, path and downloadId. The other eight
		// fields, such as size and preview_url, keep their in-memory values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setResName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setResUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
		entity.setPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setDownloadId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
	}

	@Override
	protected Long updateKeyAfterInsert(Resource entity, long rowId) {
		// rowId is the ID that SQLite assigned, since ID is the INTEGER PRIMARY KEY.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Resource entity) {
		// A null entity, or one not yet inserted, gives a null key.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
