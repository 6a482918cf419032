package com.android.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Process-wide holder of the remark database. All access methods are synchronized on the single
 * instance.
 */
public class RemarkDatabase {
    private static final int DATABASE_VERSION = 1;

    private static RemarkDatabase instance = null;
    private final SQLiteDatabase database;

    /**
     * Constructor
     *
     * @param context
     *            is the execution context.
     */
    private RemarkDatabase(final Context context) {

        // Open the database. A new database will be created if it doesn't yet exist.
        final String databasePath = "core.db";
        // A bare name places the file in the app's private database directory.
        this.database = context.openOrCreateDatabase(databasePath,
                Context.MODE_PRIVATE, null);

        // Upgrade the database schema if required.
        migrate();
    }

    /**
     * Obtain an instance of this object.
     *
     * @param context
     *            is the execution context.
     * @return the shared instance of this object.
     */
    public static synchronized RemarkDatabase getInstance(final Context context) {
        // The first caller's context opens the database, and contexts passed later are ignored.
        if (instance == null) {
            instance = new RemarkDatabase(context);
        }
        return instance;
    }

    /**
     * Upgrade the database schema if required.
     */
    private void migrate() {
        // A newly created file reports version 0, which runs the table creation step.
        final int version = this.database.getVersion();
        if (version < DATABASE_VERSION) {
            this.database.beginTransaction();
            // Schema steps are keyed by the stored version. A new step needs its own case and a
            // higher DATABASE_VERSION.
            switch (version) {
                case 0:
                    createRemarkTables();
                    break;
            }
            // setVersion runs before endTransaction, so the new tables and the version number
            // commit together.
            this.database.setTransactionSuccessful();
            this.database.setVersion(DATABASE_VERSION);
            this.database.endTransaction();
            // VACUUM cannot run inside a transaction, so it comes after endTransaction.
            this.database.execSQL("VACUUM");
        }
    }

    /**
     * Creates the remark tables.
     */
    private void createRemarkTables() {
        StringBuilder sb = new StringBuilder();
        // create_time and update_time default to local time, not UTC, through datetime(...,
        // 'localtime').
        sb.append("CREATE TABLE IF NOT EXISTS BookRemarks(")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("book_id INTEGER,")
                .append("percent DOUBLE,")
                .append("chapter TEXT,")
                .append("content TEXT,")
                .append("comment TEXT,")
                .append("begin_pos INTEGER,")
                .append("begin_offset INTEGER,")
                .append("end_pos INTEGER,")
                .append("end_offset INTEGER,")
                .append("color INTEGER DEFAULT 0,")
                .append("layout_param INTEGER,")
                .append("page_begin_pos INTEGER,")
                .append("page_begin_offset INTEGER,")
                .append("create_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),")
                .append("update_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime'))")
                .append(")");
        this.database.execSQL(sb.toString());
        // The builder is cleared between statements because execSQL runs a single statement.
        sb.setLength(0);
        // The CREATE INDEX statements lack IF NOT EXISTS and run only when the stored version is
        // 0.
        sb.append("CREATE INDEX BookRemarks_BookIndex ON BookRemarks (book_id)");
        this.database.execSQL(sb.toString());
        sb.setLength(0);
        sb.append("CREATE INDEX BookRemarks_beginposIndex ON BookRemarks (begin_pos)");
        this.database.execSQL(sb.toString());
        sb.setLength(0);
        sb.append("CREATE INDEX BookRemarks_endposIndex ON BookRemarks (end_pos)");
        this.database.execSQL(sb.toString());
    }

    /**
     * Update this database.
     *
     * @param table
     *            receives the name of the table to be updated.
     * @param contentValues
     *            received the values to be updated.
     * @param whereClause
     *            receives the WHERE clause.
     * @param whereArgs
     *            receives the arguments.
     * @return the number of affected rows.
     */
    public synchronized int update(final String table, final ContentValues contentValues,
                                   final String whereClause, final String[] whereArgs) {
        return this.database.update(table, contentValues, whereClause, whereArgs);
    }

    /**
     * Deletes from the underlying database.
     *
     * @param table
     *            is the name of the table from which rows should be deleted.
     * @param whereClause
     *            receives the SQL WHERE clause stating what must be true for a row to be deleted.
     * @param whereArgs
     *            receives the arguments.
     * @return the number of rows affected.
     */
    public synchronized int delete(final String table, final String whereClause, final String[] whereArgs) {
        // A null whereClause deletes every row in the table.
        return this.database.delete(table, whereClause, whereArgs);
    }

    /**
     * Insert a record into this database.
     *
     * @param table
     *            receives the name of the table.
     * @param contentValues
     *            receives the values to be inserted.
     * @return the ROWID of the inserted item.
     */
    public synchronized long insert(final String table, final ContentValues contentValues) {
        // Returns -1 when the insert fails.
        return this.database.insert(table, null, contentValues);
    }

    /**
     * Run a raw SQL query.
     *
     * @param selection
     *            receives the SQL query.
     * @param selectionArgs
     *            receives the selection arguments.
     * @return the cursor.
     */
    public synchronized RemarkCursor rawQuery(final String selection, final String[] selectionArgs) {
        // Only the query call is synchronized; reading the returned cursor is not. The caller must
        // close it.
        return new RemarkCursor(this.database.rawQuery(selection, selectionArgs));
    }

    /**
     * Execute  SQL.
     *
     * @param sql
     *            receives the SQL statement.
     */
    public synchronized void execSql(final String sql) {
        this.database.execSQL(sql);
    }
}
