/*
 * Opens the database at schema version 4 and builds every table when the database is first
 * created; it stays abstract so that subclasses supply onUpgrade.
 */
package com.android.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库操作类
 */
public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version 4");
        // onCreate runs only when the database has no version yet, so no table exists at this
        // point.
        DaoMaster.createAllTables(db, false);
    }

}
