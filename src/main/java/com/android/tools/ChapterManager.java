/*
 * Keeps one shared ChapterDao, taken from the application's DaoSession, and serves queries over
 * BookChapter rows. Rows are read in two ways: by the book's local id stored in the id column,
 * ordered by index and pos, or by the online bookSiteId, optionally filtered by status or an index
 * range. ChapterInsertTask relies on getChapterUrlSet to skip chapters already saved, and on
 * loadChaptersSorted plus deleteChaptersByBook to rebuild a local book's list. It then stores the
 * new rows with saveChapters.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.ChapterDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 书籍章节管理
 */
public class ChapterManager {

    private static final String TAG = ChapterManager.class.getSimpleName();
    //下载失败路径
    public static final String DOWNLOAD_FAILED_PATH = LayoutSettings.storagePath + "/.Reader_Books"
            + File.separator
            + "download_failed";
    private static Context context;
    private static ChapterManager instance;
    private DaoSession daoSession;
    private ChapterDao chapterDao;

    private ChapterManager() {
    }

    public static ChapterManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new ChapterManager();
            if (context == null) {
                context = cxt.getApplicationContext();
            }
            instance.daoSession = AppApplication.getDaoSession(cxt);
            instance.chapterDao = instance.daoSession.getChapterDao();
        }
        return instance;
    }

    /**
     * The id column holds the book's id here, so this picks the chapter with index ordersize in
     * that book, or null when there is none.
     */
    public BookChapter getChapter(long id, int ordersize) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.id.eq(Long.valueOf(id)),
                        ChapterDao.Properties.index.eq(Integer.valueOf(ordersize))).list();
        if (chapters == null || chapters.size() <= 0) {
            return null;
        }
        return chapters.get(0);
    }

    /**
     * All three must match: book id, site id and chapter index.
     */
    public BookChapter getChapterByBookAndNumber(long bookid, int siteid, int number) {
        List<BookChapter> list = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.id.eq(Long.valueOf(bookid)),
                        ChapterDao.Properties.bookSiteId.eq(Integer.valueOf(siteid)),
                        ChapterDao.Properties.index.eq(Integer.valueOf(number))).list();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Despite the name, url is compared with the chapterTitle column.
     */
    public BookChapter getChapterByUrl(long bookId, String url) {
        List<BookChapter> list =
                this.chapterDao.queryBuilder().where(ChapterDao.Properties.id.eq(Long.valueOf(bookId)), ChapterDao.Properties.chapterTitle.eq(url)).list();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Filters on the online bookSiteId column, not on the local book id.
     */
    public List<BookChapter> loadChaptersByBook(Integer bookId) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.bookSiteId.eq(bookId), new WhereCondition[0]).list();
        return chapters;
    }

    /**
     * Returns the chapters of one site book that have the given status, in ascending pos.
     */
    public List<BookChapter> loadChaptersByBookAndFlag(Integer bookId, Integer flag) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.bookSiteId.eq(bookId), ChapterDao.Properties.status.eq(flag))
                .orderAsc(new Property[]{ChapterDao.Properties.pos})
                .list();
        return chapters;
    }

    /**
     * Both ends are inclusive: from 3 to 5 returns indexes 3, 4 and 5, sorted by pos.
     */
    public List<BookChapter> loadChaptersByBookAndRange(Integer bookId, Integer from, Integer to) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.bookSiteId.eq(bookId),
                        ChapterDao.Properties.index.ge(from),
                        ChapterDao.Properties.index.le(to))
                .orderAsc(new Property[]{ChapterDao.Properties.pos})
                .list();
        return chapters;
    }

    /**
     * Sorts by index first and pos second. ChapterInsertTask compares the size of this list with a
     * local book's new chapter count.
     */
    public List<BookChapter> loadChaptersSorted(Long bookId) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.id.eq(bookId), new WhereCondition[0])
                .orderAsc(new Property[]{
                        ChapterDao.Properties.index,
                        ChapterDao.Properties.pos
                }).list();
        return chapters;
    }

    /**
     * Never returns null; a book with no chapters gives an empty set. Duplicate md5 values
     * collapse into one entry.
     */
    public Set<String> getChapterUrlSet(Integer bookId) {
        List<BookChapter> chapters = loadChaptersByBook(bookId);
        Set<String> chapterUrls = new HashSet<>();
        if (chapters != null && chapters.size() > 0) {
            for (BookChapter item : chapters) {
                chapterUrls.add(item.getMd5());
            }
        }
        return chapterUrls;
    }

    /**
     * Despite the name, this updates an existing row by its key and does not insert.
     */
    public void saveChapter(BookChapter item) {
        this.chapterDao.update(item);
    }

    /**
     * A single DELETE removes every chapter whose id column equals bookId, without loading the
     * rows first.
     */
    public void deleteChaptersByBook(Long bookId) {
        QueryBuilder<BookChapter> builder = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.id.eq(bookId), new WhereCondition[0]);
        DeleteQuery<BookChapter> deleteQuery = builder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * All rows go in one transaction; an empty list inserts nothing.
     */
    public void saveChapters(List<BookChapter> chapters) {
        this.chapterDao.insertInTx(chapters);
    }
}
