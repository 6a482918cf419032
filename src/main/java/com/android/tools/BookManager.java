package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.BookDao;

import java.util.List;

/**
 * 书架管理
 */
public class BookManager {
    private static final String TAG = BookManager.class.getSimpleName();
    private static Context context;
    private static BookManager instance;
    private DaoSession daoSession;
    private BookDao bookDao;

    private BookManager() {
    }

    /**
     * Lazy singleton with no locking; the DAO is bound on the first call.
     */
    public static BookManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new BookManager();
            if (context == null) {
                context = cxt.getApplicationContext();
            }
            instance.daoSession = AppApplication.getDaoSession(cxt);
            instance.bookDao = instance.daoSession.getBookDao();
        }
        return instance;
    }

    public ShelfBook getBookById(Long bookId) {
        List<ShelfBook> books = loadBooksById(bookId);
        if (books != null && books.size() != 0) {
            return books.get(0);
        }
        return null;
    }

    /**
     * Looks up by the Path column; the first match is returned, or null when there is none.
     */
    public ShelfBook getBookByName(String bookUrl) {
        List<ShelfBook> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.Path.eq(bookUrl), new WhereCondition[0]).list();
        if (books.size() <= 0) {
            books = null;
        }
        if (books == null || books.size() <= 0) {
            return null;
        }
        return books.get(0);
    }

    public Long insertBook(ShelfBook book) {
        return this.bookDao.insert(book);
    }

    public List<ShelfBook> loadLocalBooks() {
        // Local books are offline entries whose path starts with the local storage prefix.
        List<ShelfBook> list = this.bookDao.queryBuilder().where(
                BookDao.Properties.Online.eq(Boolean.valueOf(false)),
                BookDao.Properties.Path.like(FileStorage.LOCAL_PATH + "%"))
                .list();
        return list;
    }

    public List<ShelfBook> loadBooksByGroup(int group) {
        List<ShelfBook> books = this.bookDao.queryBuilder().where(BookDao.Properties.GroupId.eq(Integer.valueOf(group)), new WhereCondition[0]).list();
        return books;
    }

    /**
     * Despite its name, this filters on the BookId column.
     */
    public List<ShelfBook> loadBooksByCategory(Integer category) {
        List<ShelfBook> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.BookId.eq(category), new WhereCondition[0]).list();
        return books;
    }

    public List<ShelfBook> loadBooksById(Long bookId) {
        List<ShelfBook> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.Id.eq(bookId), new WhereCondition[0]).list();
        return books;
    }

    public void deleteBook(Long id) {
        this.bookDao.deleteByKey(id);
    }

    public void saveBooks(List<ShelfBook> books) {
        this.bookDao.insertInTx(books);
    }

    public boolean hasBooks(Integer category) {
        List<ShelfBook> books = loadBooksByCategory(category);
        return (books == null || books.size() == 0) ? false : true;
    }

    public ShelfBook getLocalBookByName(String name) {
        List<ShelfBook> books = this.bookDao.queryBuilder().where(BookDao.Properties.Online.eq(Boolean.valueOf(false)), BookDao.Properties.Path.like(FileStorage.LOCAL_PATH + "%"), BookDao.Properties.Name.eq(name)).list();
        if (books == null || books.size() <= 0) {
            books = null;
        }
        if (books == null || books.size() <= 0) {
            return null;
        }
        return books.get(0);
    }

    public List<ShelfBook> loadBooksSorted() {
        List<ShelfBook> books = this.bookDao.queryBuilder().orderDesc(BookDao.Properties.SortTime).list();
        return books;
    }

    /**
     * Books never read have a read time of 0 and are left out; the rest are sorted newest first,
     * up to the limit.
     */
    public List<ShelfBook> loadRecentBooks(int limit) {
        List<ShelfBook> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.ReadTime.notEq(Integer.valueOf(0)), new WhereCondition[0])
                .limit(limit)
                .orderDesc(BookDao.Properties.ReadTime)
                .list();
        return books;
    }

    /**
     * Online books with sync state 0 and a group id above 0 are returned; these are the ones the
     * upload task sends.
     */
    public List<ShelfBook> loadUnsyncedBooks() {
        List<ShelfBook> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.Online.eq(Boolean.valueOf(true)),
                        BookDao.Properties.SyncState.eq(Integer.valueOf(0)),
                        BookDao.Properties.GroupId.gt(Integer.valueOf(0))).list();
        return books;
    }
}
