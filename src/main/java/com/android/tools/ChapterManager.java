package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.ChapterDao;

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
    public static final String DOWNLOAD_FAILED_PATH = AppPaths.ROOT_PATH
            + File.separator
            + "download_failed";
    private static Context context;
    private static ChapterManager instance;
    private DaoSession daoSession;
    private ChapterDao chapterDao;

    private ChapterManager() {
    }

    /**
     * Lazy singleton with no locking; the chapter DAO is taken from the first caller's session.
     */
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
     * Matches on the local book id and the chapter order, returning the first row or null.
     */
    public BookChapter getChapter(long id, int ordersize) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.LocalBookId.eq(Long.valueOf(id)),
                        ChapterDao.Properties.ChapterOrder.eq(Integer.valueOf(ordersize))).list();
        if (chapters == null || chapters.size() <= 0) {
            return null;
        }
        return chapters.get(0);
    }

    public BookChapter getChapterByBookAndNumber(long bookid, int siteid, int number) {
        List<BookChapter> list = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.LocalBookId.eq(Long.valueOf(bookid)),
                        ChapterDao.Properties.BookId.eq(Integer.valueOf(siteid)),
                        ChapterDao.Properties.ChapterOrder.eq(Integer.valueOf(number))).list();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    public BookChapter getChapterByUrl(long bookId, String url) {
        List<BookChapter> list =
                this.chapterDao.queryBuilder().where(ChapterDao.Properties.LocalBookId.eq(Long.valueOf(bookId)), ChapterDao.Properties.Url.eq(url)).list();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Filters on the online BookId column, not on the local book id.
     */
    public List<BookChapter> loadChaptersByBook(Integer bookId) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.BookId.eq(bookId), new WhereCondition[0]).list();
        return chapters;
    }

    public List<BookChapter> loadChaptersByBookAndFlag(Integer bookId, Integer flag) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.BookId.eq(bookId), ChapterDao.Properties.Flag.eq(flag))
                .orderAsc(new Property[]{ChapterDao.Properties.StartPos})
                .list();
        return chapters;
    }

    public List<BookChapter> loadChaptersByBookAndRange(Integer bookId, Integer from, Integer to) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.BookId.eq(bookId),
                        ChapterDao.Properties.ChapterOrder.ge(from),
                        ChapterDao.Properties.ChapterOrder.le(to))
                .orderAsc(new Property[]{ChapterDao.Properties.StartPos})
                .list();
        return chapters;
    }

    /**
     * Sorted by chapter order, then by start position.
     */
    public List<BookChapter> loadChaptersSorted(Long bookId) {
        List<BookChapter> chapters = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.LocalBookId.eq(bookId), new WhereCondition[0])
                .orderAsc(new Property[]{
                        ChapterDao.Properties.ChapterOrder,
                        ChapterDao.Properties.StartPos
                }).list();
        return chapters;
    }

    /**
     * Always returns a set, empty when there are no chapters, so callers can call contains without
     * a null check.
     */
    public Set<String> getChapterUrlSet(Integer bookId) {
        List<BookChapter> chapters = loadChaptersByBook(bookId);
        Set<String> chapterUrls = new HashSet<>();
        if (chapters != null && chapters.size() > 0) {
            for (BookChapter item : chapters) {
                chapterUrls.add(item.getChapterUrl());
            }
        }
        return chapterUrls;
    }

    /**
     * Despite its name, this deletes the given chapter.
     */
    public void saveChapter(BookChapter item) {
        this.chapterDao.delete(item);
    }

    public void deleteChaptersByBook(Long bookId) {
        QueryBuilder<BookChapter> builder = this.chapterDao.queryBuilder()
                .where(ChapterDao.Properties.LocalBookId.eq(bookId), new WhereCondition[0]);
        DeleteQuery<BookChapter> deleteQuery = builder.buildDelete();
        // Rows are removed without clearing cached entities.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void saveChapters(List<BookChapter> chapters) {
        // One transaction for the whole list; a key conflict fails the batch.
        this.chapterDao.insertInTx(chapters);
    }
}
