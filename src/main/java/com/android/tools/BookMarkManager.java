/*
 * Keeps one shared BookMarkDao, taken from the application's DaoSession, and reads and writes
 * bookmark rows, which are stored as Chapter entities. Queries select marks in several ways: by
 * book and chapter position within an offset window, by booksiteId alone, or by book sorted by
 * position. Writes insert single marks and remove marks either as a given list or all marks of one
 * book at once.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.BookMarkDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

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
     * Matches bookId against the booksiteId column, not bookid; the position range includes start
     * and excludes end.
     */
    public List<Chapter> queryBookMarks(int bookId, int orderId, int start, int end) {
        List<Chapter> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.booksiteId.eq(Integer.valueOf(bookId)),
                        BookMarkDao.Properties.pos.eq(Integer.valueOf(orderId)),
                        BookMarkDao.Properties.offset.ge(Integer.valueOf(start)),
                        BookMarkDao.Properties.offset.lt(Integer.valueOf(end)))
                .list();
        return list;
    }

    /**
     * Uses the same window as queryBookMarks but matches on the bookid column. With start 100 and
     * end 200, a mark at offset 100 is returned and one at offset 200 is not.
     */
    public List<Chapter> queryBookMarksByBookId(long bookId, int orderId, int start, int end) {
        List<Chapter> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.bookid.eq(Long.valueOf(bookId)),
                        BookMarkDao.Properties.pos.eq(Integer.valueOf(orderId)),
                        BookMarkDao.Properties.offset.ge(Integer.valueOf(start)),
                        BookMarkDao.Properties.offset.lt(Integer.valueOf(end))).list();
        return list;
    }

    /**
     * Despite the parameter name, type is compared with the booksiteId column.
     */
    public List<Chapter> queryBookMarksByType(Integer type) {
        List<Chapter> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.booksiteId.eq(type), new WhereCondition[0]).list();
        return list;
    }

    /**
     * Marks come back in ascending pos, the same field the range queries compare with orderId.
     */
    public List<Chapter> queryBookMarksByBookIdSorted(Long bookId) {
        List<Chapter> list = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.bookid.eq(bookId), new WhereCondition[0])
                .orderAsc(new Property[]{BookMarkDao.Properties.pos})
                .list();
        return list;
    }

    /**
     * Inserts one row; the key returned by insert is not used.
     */
    public void saveBookMark(Chapter item) {
        this.bookMarkDao.insert(item);
    }

    /**
     * A single DELETE removes all marks with this bookid without loading them first. Entities
     * already loaded are not detached from the session's identity scope.
     */
    public void deleteBookMarksByBookId(Long bookId) {
        QueryBuilder<Chapter> builder = this.bookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.bookid.eq(bookId), new WhereCondition[0]);
        DeleteQuery<Chapter> deletes = builder.buildDelete();
        deletes.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Runs all the deletes in one transaction, matching each mark by its key.
     */
    public void saveBookMarks(List<Chapter> items) {
        // Called when the bookmark is switched off: the marks found on the page are removed.
        this.bookMarkDao.deleteInTx(items);
    }
}
