package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.BookMarkDao;

import java.util.List;

/**
 * 书节签
 */
public class BookMarkManager {
    private static final String TAG = BookMarkManager.class.getSimpleName();
    private static Context context;
    private static BookMarkManager instance;
    private DaoSession daoSession;
    private BookMarkDao bookMarkDao;

    private BookMarkManager() {
    }

    /**
     * Lazy singleton with no locking; the first caller's context supplies the session.
     */
    public static BookMarkManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new BookMarkManager();
            if (context == null) {
                context = cxt.getApplicationContext();
            }
            instance.daoSession = AppApplication.getDaoSession(cxt);
            //获得Dao
            instance.bookMarkDao = instance.daoSession.getBookMarkDao();

        }
        return instance;
    }


    /**
     * Matches bookId against the Type column, not BookId; the position range includes start and
     * excludes end.
     */
    public List<ChapterItem> queryBookMarks(int bookId, int orderId, int start, int end) {
        List<ChapterItem> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.Type.eq(Integer.valueOf(bookId)),
                        BookMarkDao.Properties.ChapterOrder.eq(Integer.valueOf(orderId)),
                        BookMarkDao.Properties.Position.ge(Integer.valueOf(start)),
                        BookMarkDao.Properties.Position.lt(Integer.valueOf(end)))
                .list();
        return list;
    }

    /**
     * Same range rule as above: start is included and end is excluded.
     */
    public List<ChapterItem> queryBookMarksByBookId(long bookId, int orderId, int start, int end) {
        List<ChapterItem> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.BookId.eq(Long.valueOf(bookId)),
                        BookMarkDao.Properties.ChapterOrder.eq(Integer.valueOf(orderId)),
                        BookMarkDao.Properties.Position.ge(Integer.valueOf(start)),
                        BookMarkDao.Properties.Position.lt(Integer.valueOf(end))).list();
        return list;
    }

    public List<ChapterItem> queryBookMarksByType(Integer type) {
        List<ChapterItem> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.Type.eq(type), new WhereCondition[0]).list();
        return list;
    }

    public List<ChapterItem> queryBookMarksByBookIdSorted(Long bookId) {
        List<ChapterItem> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.BookId.eq(bookId), new WhereCondition[0])
                .orderAsc(new Property[]{BookMarkDao.Properties.ChapterOrder})
                .list();
        return list;
    }

    public void saveBookMark(ChapterItem item) {
        this.bookMarkDao.insert(item);
    }

    public void deleteBookMarksByBookId(Long bookId) {
        QueryBuilder<ChapterItem> builder = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.BookId.eq(bookId), new WhereCondition[0]);
        DeleteQuery<ChapterItem> deletes = builder.buildDelete();
        // Deletes the rows without removing cached entities, so objects already loaded can still
        // be seen after deletion.
        deletes.executeDeleteWithoutDetachingEntities();
    }

    public void saveBookMarks(List<ChapterItem> items) {
        // Rows with an existing key are replaced instead of raising a conflict.
        this.bookMarkDao.insertOrReplaceInTx(items);
    }
}
