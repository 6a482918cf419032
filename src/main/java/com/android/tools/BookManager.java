/*
 * Wraps the BookDao in a lazily created singleton and answers the app's questions about BookRecord
 * rows: lookups by id, path, title or server book id, local books stored under
 * FileStorage.LOCAL_PATH, group membership, ordering by time, and online books still waiting for
 * sync. BookUploadTask reads loadUnsyncedBooks to build its upload, and SyncResponseListener finds
 * the records to update through loadBooksByCategory. The list queries return greenDAO's lists
 * directly, while the single-record helpers return the first match or null.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.BookDao;

import de.greenrobot.dao.query.WhereCondition;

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
     * Only the first call's context matters; that call builds the instance and binds the book DAO.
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

    /**
     * Returns the first row matched by loadBooksById, or null when that list is null or empty.
     */
    public BookRecord getBookById(Long bookId) {
        List<BookRecord> books = loadBooksById(bookId);
        if (books != null && books.size() != 0) {
            return books.get(0);
        }
        return null;
    }

    /**
     * Looks up by the bookPath column; the first match is returned, or null when there is none.
     */
    public BookRecord getBookByName(String bookUrl) {
        List<BookRecord> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.bookPath.eq(bookUrl), new WhereCondition[0]).list();
        if (books.size() <= 0) {
            books = null;
        }
        if (books == null || books.size() <= 0) {
            return null;
        }
        return books.get(0);
    }

    public Long insertBook(BookRecord book) {
        return this.bookDao.insert(book);
    }

    /**
     * Both conditions must hold: the record is not online, and its path starts with
     * FileStorage.LOCAL_PATH, matched by the SQL LIKE pattern LOCAL_PATH followed by %.
     */
    public List<BookRecord> loadLocalBooks() {
        List<BookRecord> list = this.bookDao.queryBuilder().where(
                BookDao.Properties.isOnline.eq(Boolean.valueOf(false)),
                BookDao.Properties.bookPath.like(FileStorage.LOCAL_PATH + "%"))
                .list();
        return list;
    }

    public List<BookRecord> loadBooksByGroup(int group) {
        List<BookRecord> books = this.bookDao.queryBuilder().where(BookDao.Properties.groupId.eq(Integer.valueOf(group)), new WhereCondition[0]).list();
        return books;
    }

    /**
     * Despite its name, this filters on the bookId column.
     */
    public List<BookRecord> loadBooksByCategory(Integer category) {
        List<BookRecord> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.bookId.eq(category), new WhereCondition[0]).list();
        return books;
    }

    public List<BookRecord> loadBooksById(Long bookId) {
        List<BookRecord> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.id.eq(bookId), new WhereCondition[0]).list();
        return books;
    }

    /**
     * Deletes by primary key; nothing is removed if no row has that key.
     */
    public void deleteBook(Long id) {
        this.bookDao.deleteByKey(id);
    }

    /**
     * Inserts all records in one transaction, so a failure part-way leaves none of them saved.
     */
    public void saveBooks(List<BookRecord> books) {
        this.bookDao.insertInTx(books);
    }

    /**
     * True when at least one record holds this value in its bookId column.
     */
    public boolean hasBooks(Integer category) {
        List<BookRecord> books = loadBooksByCategory(category);
        return (books == null || books.size() == 0) ? false : true;
    }

    /**
     * Uses the same local-book filter as loadLocalBooks, plus an exact title match. Returns the
     * first hit, or null when there is none.
     */
    public BookRecord getLocalBookByName(String name) {
        List<BookRecord> books = this.bookDao.queryBuilder().where(BookDao.Properties.isOnline.eq(Boolean.valueOf(false)), BookDao.Properties.bookPath.like(FileStorage.LOCAL_PATH + "%"), BookDao.Properties.bookTitle.eq(name)).list();
        if (books == null || books.size() <= 0) {
            books = null;
        }
        if (books == null || books.size() <= 0) {
            return null;
        }
        return books.get(0);
    }

    /**
     * Sorts newest createTime first; there is no filter, so every book is returned.
     */
    public List<BookRecord> loadBooksSorted() {
        List<BookRecord> books = this.bookDao.queryBuilder().orderDesc(BookDao.Properties.createTime).list();
        return books;
    }

    /**
     * Records with updateTime 0 are left out. The limit applies after the descending sort, so a
     * limit of 5 yields the five most recently updated books.
     */
    public List<BookRecord> loadRecentBooks(int limit) {
        List<BookRecord> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.updateTime.notEq(Integer.valueOf(0)), new WhereCondition[0])
                .limit(limit)
                .orderDesc(BookDao.Properties.updateTime)
                .list();
        return books;
    }

    /**
     * Online books with sync state 0 and a server book id above 0 are returned; these are the ones
     * the upload task sends.
     */
    public List<BookRecord> loadUnsyncedBooks() {
        List<BookRecord> books = this.bookDao.queryBuilder()
                .where(BookDao.Properties.isOnline.eq(Boolean.valueOf(true)),
                        BookDao.Properties.status.eq(Integer.valueOf(0)),
                        BookDao.Properties.bookId.gt(Integer.valueOf(0))).list();
        return books;
    }
}
