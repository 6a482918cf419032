/*
 * Supplies the upgrade path to the version 4 schema, bringing an older BOOK table and the
 * statistics table up to date.
 */
package com.android.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mellevia.reader.data.database.BookDao;
import com.mellevia.reader.data.database.ReadStatisticsDao;

public class DatabaseUpgradeHelper extends DatabaseOpenHelper {

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        // The cases have no break, so each older version runs every later step: from 2, both
        // columns are added and the statistics table is created; from 3, only isSimplified is
        // added before the table. Existing rows get hasUpdate 0 and isSimplified 1.
        switch (oldVersion)
        {
            case 1:
            case 2:
                db.execSQL("ALTER TABLE " + "BOOK" + " ADD COLUMN " + BookDao.Properties.hasUpdate.columnName + " INTEGER DEFAULT 0;");
            case 3:
                db.execSQL("ALTER TABLE " + "BOOK" + " ADD COLUMN " + BookDao.Properties.isSimplified.columnName + " INTEGER DEFAULT 1;");
            case 4:
                ReadStatisticsDao.createTable(db, false);
        }


    }

}
