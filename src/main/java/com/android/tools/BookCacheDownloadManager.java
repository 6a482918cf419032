/*
 * Gives the app one shared access point to the book cache download table: a lazily created
 * singleton holds the BookCacheDownloadDao taken from the application's DaoSession. Callers
 * insert, update and delete BookCacheTask rows through it and load them by site id or by status.
 * resetDownloadingStatus works differently, rewriting rows with raw SQL on the session's database
 * rather than through the DAO.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.BookCacheDownloadDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * 书籍缓存管理类
 */
public class BookCacheDownloadManager {
    private static final String TAG = BookCacheDownloadManager.class.getSimpleName();
    private static Context context;
    private static BookCacheDownloadManager instance;
    private DaoSession daoSession;
    private BookCacheDownloadDao bookCacheDownloadDao;

    private BookCacheDownloadManager() {

    }

    /**
     * The first call builds the instance and binds the DAO; later calls ignore cxt and return the
     * same object. Keeping the application context instead of cxt itself means no Activity is held
     * by the static field.
     */
    public static BookCacheDownloadManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new BookCacheDownloadManager();
            if (context == null) {
                context = cxt.getApplicationContext();
            }
            //获取Dao
            instance.daoSession = AppApplication.getDaoSession(cxt);
            instance.bookCacheDownloadDao = instance.daoSession.getBookCacheDownloadDao();
        }
        return instance;
    }

    /**
     * Returns the row id that greenDAO assigns to the new row.
     */
    public Long insert(BookCacheTask item) {
        return this.bookCacheDownloadDao.insert(item);
    }

    public List<BookCacheTask> loadCompleted() {
        // Rows with a status not equal to 2 are returned, ordered by status from highest to
        // lowest.
        List<BookCacheTask> list = this.bookCacheDownloadDao.queryBuilder()
                .where(BookCacheDownloadDao.Properties.status.notEq(Integer.valueOf(2)),
                        new WhereCondition[0]).orderDesc(BookCacheDownloadDao.Properties.status).list();
        return list;
    }

    /**
     * Exact match on booksiteId; an empty list means no task exists for that site.
     */
    public List<BookCacheTask> loadBySiteId(int siteId) {
        List<BookCacheTask> list = this.bookCacheDownloadDao.queryBuilder()
                .where(BookCacheDownloadDao.Properties.booksiteId.eq(Integer.valueOf(siteId)), new WhereCondition[0])
                .list();
        return list;
    }

    /**
     * Only rows whose STATUS is exactly 1 change, and every other row keeps its status. Passing 1
     * leaves the table as it was.
     */
    public void resetDownloadingStatus(int status) {
        this.daoSession.getDatabase().execSQL("UPDATE BOOK_CACHE_DOWNLOAD SET STATUS =? where STATUS =?",
                new Object[]{Integer.valueOf(status), Integer.valueOf(1)});
    }

    public void update(BookCacheTask download) {
        this.bookCacheDownloadDao.update(download);
    }

    public void delete(BookCacheTask download) {
        this.bookCacheDownloadDao.delete(download);
    }
}
