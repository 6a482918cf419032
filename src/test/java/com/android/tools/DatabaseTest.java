package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mellevia.reader.data.database.BookCacheDownloadDao;
import com.mellevia.reader.data.database.BookDao;
import com.mellevia.reader.data.database.BookMarkDao;
import com.mellevia.reader.data.database.ChapterDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The greenDAO layer on the device database. The session is built as AppApplication.getDaoSession
 * builds it (the managers reach it only through AppApplication, which is not in the build yet),
 * and the rows are written and read with the calls and properties the managers use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {
    private DaoMaster master;
    private DaoSession session;
    private BookRecord book;

    @Before
    public void setUp() {
        DatabaseOpenHelper helper = new DatabaseUpgradeHelper(RuntimeEnvironment.getApplication(), "reader-db", null);
        master = new DaoMaster(helper.getWritableDatabase());
        session = master.newSession();
        book = new BookRecord(null, 7, "书", "作者", "", "", "txt", "site", 3, "/b.txt", null, true, 0, 2,
                0, 0, 0, 0.0, 0, 0, 0, false, 1, 0L, 0, 100);
        session.getBookDao().insert(book);
    }

    @Test
    public void storesAndReadsBackShelfData() {
        session.getChapterDao().insertInTx(Arrays.asList(
                new BookChapter(book.getId(), 3, "site", "第一章", "l1", null, "m1", 0, 0, 0, true, 0, 0),
                new BookChapter(book.getId(), 3, "site", "第二章", "l2", null, "m2", 1, 0, 0, true, 0, 0)));
        session.getBookMarkDao().insert(new Chapter(null, book.getId(), 3, 1, 40, "第二章", "text", 100));
        session.getBookCacheDownloadDao().insert(new BookCacheTask(null, book.getId(), "书", 3, 0, 1, 0, 1, 100, 100));
        session.getReadBgDao().insertInTx(Arrays.asList(new ReadBg(null, "白", 0, "#ffffff", 1, 2, 0)));

        DaoSession other = master.newSession();
        BookRecord read = other.getBookDao().queryBuilder()
                .where(BookDao.Properties.bookPath.eq("/b.txt")).unique();
        assertEquals("书", read.getBookTitle());
        assertEquals(100, read.getCreateTime());
        List<BookChapter> chapters = other.getChapterDao().queryBuilder()
                .where(ChapterDao.Properties.id.eq(book.getId()))
                .orderAsc(ChapterDao.Properties.index, ChapterDao.Properties.pos).list();
        assertEquals("第二章", chapters.get(1).getChapterTitle());
        Chapter mark = other.getBookMarkDao().queryBuilder()
                .where(BookMarkDao.Properties.booksiteId.eq(3), BookMarkDao.Properties.pos.eq(1),
                        BookMarkDao.Properties.offset.ge(0), BookMarkDao.Properties.offset.lt(50)).unique();
        assertEquals("text", mark.getContent());
        BookCacheTask task = other.getBookCacheDownloadDao().queryBuilder()
                .where(BookCacheDownloadDao.Properties.booksiteId.eq(3)).unique();
        assertEquals(Integer.valueOf(1), task.getEndIndex());
        assertEquals("白", other.getReadBgDao().loadAll().get(0).getName());
    }

    /** The DAO calls of ChapterManager.saveChapter, BookCacheDownloadManager.update and saveBookMarks. */
    @Test
    public void savesUpdateRowsAndBookmarkOffDeletes() {
        BookChapter chapter = new BookChapter(book.getId(), 3, "site", "第一章", "l1", null, "m1", 0, 0, 0, true, 0, 0);
        session.getChapterDao().insert(chapter);
        chapter.setStatus(1);
        chapter.setFilePath("/c1");
        session.getChapterDao().update(chapter);
        BookCacheTask task = new BookCacheTask(null, book.getId(), "书", 3, 0, 5, 0, 1, 100, 100);
        session.getBookCacheDownloadDao().insert(task);
        task.setCurrentIndex(1);
        session.getBookCacheDownloadDao().update(task);
        Chapter mark = new Chapter(null, book.getId(), 3, 1, 40, "第二章", "text", 100);
        session.getBookMarkDao().insert(mark);
        session.getBookMarkDao().deleteInTx(Arrays.asList(mark));

        DaoSession other = master.newSession();
        BookChapter read = other.getChapterDao().queryBuilder()
                .where(ChapterDao.Properties.bookSiteId.eq(3), ChapterDao.Properties.status.eq(1)).unique();
        assertEquals("/c1", read.getFilePath());
        assertEquals(Integer.valueOf(1), other.getBookCacheDownloadDao().loadAll().get(0).getCurrentIndex());
        assertTrue(other.getBookMarkDao().loadAll().isEmpty());
    }

    /** The simplified toggle: a loaded book is attached to its session and update() keeps it. */
    @Test
    public void activeBookUpdateKeepsTheBook() {
        BookRecord loaded = master.newSession().getBookDao().queryBuilder()
                .where(BookDao.Properties.id.eq(book.getId())).unique();
        loaded.setIsSimplified(0);
        loaded.update();
        loaded.setCurrentPos(9);
        loaded.save();

        List<BookRecord> books = master.newSession().getBookDao().loadAll();
        assertEquals(1, books.size());
        assertEquals(Integer.valueOf(0), books.get(0).getIsSimplified());
        assertEquals(Integer.valueOf(9), books.get(0).getCurrentPos());
    }
}
