/*
 * Lazily creates one shared manager that holds the BookGroupDao from the application's DaoSession
 * and uses it to insert BookGroup rows. The DAO field is filled only inside getInstance, which is
 * the sole way to obtain an instance.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.BookGroupDao;

/**
 * 分组文件
 */
public class BookGroupManager {
    private static final String TAG = BookGroupManager.class.getSimpleName();
    private static Context context;
    private static BookGroupManager instance;
    private BookGroupDao bookGroupDao;
    private DaoSession daoSession;

    private BookGroupManager() {

    }

    public static BookGroupManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new BookGroupManager();
            if (context == null) {
                context = cxt.getApplicationContext();
            }
            //获取Dao
            instance.daoSession = AppApplication.getDaoSession(cxt);
            instance.bookGroupDao = instance.daoSession.getBookGroupDao();
        }
        return instance;
    }


    /**
     * Returns the new row id.
     */
    public Long insert(BookGroup group) {
        return this.bookGroupDao.insert(group);
    }
}
