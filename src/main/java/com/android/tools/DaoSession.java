/*
 * Builds the greenDAO session that the manager singletons obtain through
 * AppApplication.getDaoSession. It copies each DAO's configuration, gives each copy an identity
 * scope of the requested type, creates one DAO per table, and registers each entity class with its
 * DAO so the session can route entity operations to the right one. Every DAO shares this session
 * and the SQLiteDatabase passed in, so writes made through any manager reach the same database.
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

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 数据库会话管理
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the shared configurations, so the identity scope set up here
     * does not alter the originals held in daoConfigMap.
     */
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig bookGroupDaoConfig;
    private final DaoConfig bookDaoConfig;
    private final DaoConfig resourceDaoConfig;
    private final DaoConfig readBgDaoConfig;
    private final DaoConfig bookMarkDaoConfig;
    private final DaoConfig bookCacheDownloadDaoConfig;
    private final DaoConfig readStatisticsDaoConfig;

    private final ChapterDao chapterDao;
    private final BookGroupDao bookGroupDao;
    private final BookDao bookDao;
    private final ResourceDao resourceDao;
    private final ReadBgDao readBgDao;
    private final BookMarkDao bookMarkDao;
    private final BookCacheDownloadDao bookCacheDownloadDao;
    private final ReadStatisticsDao readStatisticsDao;

    /**
     * daoConfigMap must hold an entry for each of the eight DAO classes; a missing entry makes get
     * return null and the clone call throw. type chooses the identity scope, such as session-wide
     * caching or none.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        bookGroupDaoConfig = daoConfigMap.get(BookGroupDao.class).clone();
        bookGroupDaoConfig.initIdentityScope(type);

        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        resourceDaoConfig = daoConfigMap.get(ResourceDao.class).clone();
        resourceDaoConfig.initIdentityScope(type);

        readBgDaoConfig = daoConfigMap.get(ReadBgDao.class).clone();
        readBgDaoConfig.initIdentityScope(type);

        bookMarkDaoConfig = daoConfigMap.get(BookMarkDao.class).clone();
        bookMarkDaoConfig.initIdentityScope(type);

        bookCacheDownloadDaoConfig = daoConfigMap.get(BookCacheDownloadDao.class).clone();
        bookCacheDownloadDaoConfig.initIdentityScope(type);

        readStatisticsDaoConfig = daoConfigMap.get(ReadStatisticsDao.class).clone();
        readStatisticsDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // takes the scope from its config when it is constructed.
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        bookGroupDao = new BookGroupDao(bookGroupDaoConfig, this);
        bookDao = new BookDao(bookDaoConfig, this);
        resourceDao = new ResourceDao(resourceDaoConfig, this);
        readBgDao = new ReadBgDao(readBgDaoConfig, this);
        bookMarkDao = new BookMarkDao(bookMarkDaoConfig, this);
        bookCacheDownloadDao = new BookCacheDownloadDao(bookCacheDownloadDaoConfig, this);
        readStatisticsDao = new ReadStatisticsDao(readStatisticsDaoConfig, this);

        // Entity classes map to DAOs by these registrations; Chapter is served by the bookmark
        // DAO and BookRecord by the book DAO.
        registerDao(BookChapter.class, chapterDao);
        registerDao(BookGroup.class, bookGroupDao);
        registerDao(BookRecord.class, bookDao);
        registerDao(Resource.class, resourceDao);
        registerDao(ReadBg.class, readBgDao);
        registerDao(Chapter.class, bookMarkDao);
        registerDao(BookCacheTask.class, bookCacheDownloadDao);
        registerDao(ReadStatistics.class, readStatisticsDao);
    }

    /**
     * The getters return the same DAO objects for the life of the session.
     */
    public BookCacheDownloadDao getBookCacheDownloadDao() {
        return bookCacheDownloadDao;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public BookGroupDao getBookGroupDao() {
        return bookGroupDao;
    }

    public BookMarkDao getBookMarkDao() {
        return bookMarkDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public ReadBgDao getReadBgDao() {
        return readBgDao;
    }

    public ReadStatisticsDao getReadStatisticsDao() {
        return readStatisticsDao;
    }

    public ResourceDao getResourceDao() {
        return resourceDao;
    }
}
