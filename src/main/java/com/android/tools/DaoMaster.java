/*
 * Registers the eight greenDAO DAO classes under schema version 4 and creates their tables; each
 * session built from it shares the registered DAO configurations. createAllTables is static and is
 * called by DatabaseOpenHelper on a new database, while the constructor wraps a database that is
 * already open.
 */
package com.android.tools;

import android.database.sqlite.SQLiteDatabase;

import com.mellevia.reader.data.database.BookCacheDownloadDao;
import com.mellevia.reader.data.database.BookDao;
import com.mellevia.reader.data.database.BookGroupDao;
import com.mellevia.reader.data.database.BookMarkDao;
import com.mellevia.reader.data.database.ChapterDao;
import com.mellevia.reader.data.database.ReadBgDao;
import com.mellevia.reader.data.database.ReadStatisticsDao;
import com.mellevia.reader.data.database.ResourceDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists decides whether each CREATE TABLE tolerates an existing table;
        // DatabaseOpenHelper passes false.
        ChapterDao.createTable(db, ifNotExists);
        BookGroupDao.createTable(db, ifNotExists);
        BookDao.createTable(db, ifNotExists);
        ResourceDao.createTable(db, ifNotExists);
        ReadBgDao.createTable(db, ifNotExists);
        BookMarkDao.createTable(db, ifNotExists);
        BookCacheDownloadDao.createTable(db, ifNotExists);
        ReadStatisticsDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Must stay equal to the version DatabaseOpenHelper passes to SQLiteOpenHelper; a DAO
        // added here also needs a line in createAllTables and an upgrade step.
        super(db, 4);
        registerDaoClass(ChapterDao.class);
        registerDaoClass(BookGroupDao.class);
        registerDaoClass(BookDao.class);
        registerDaoClass(ResourceDao.class);
        registerDaoClass(ReadBgDao.class);
        registerDaoClass(BookMarkDao.class);
        registerDaoClass(BookCacheDownloadDao.class);
        registerDaoClass(ReadStatisticsDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per loaded row within a session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
