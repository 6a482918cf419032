/*
 * Exercises the shelf's database through the managers' singletons, on a fresh Robolectric
 * application for each test. setUp inserts one book, and each test writes chapters, bookmarks or
 * cache tasks with site id 3 against it. The tests then read the rows back through other queries:
 * by path, sorted, by flag, by range and by site. This checks that values and updates reach the
 * stored rows.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The greenDAO layer on the device database, through AppApplication.getDaoSession and the managers
 * as the screens call them; the managers' queries read the rows back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context context;
    private BookRecord book;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shared book has site id 3 and path /b.txt, which getBookByName looks up; its last
        // argument is the 100 that getCreateTime returns below.
        book = new BookRecord(null, 7, "书", "作者", "", "", "txt", "site", 3, "/b.txt", null, true, 0, 2,
                0, 0, 0, 0.0, 0, 0, 0, false, 1, 0L, 0, 100);
        BookManager.getInstance(context).insertBook(book);
    }

    @Test
    public void storesAndReadsBackShelfData() {
        ChapterManager.getInstance(context).saveChapters(Arrays.asList(
                new BookChapter(book.getId(), 3, "site", "第一章", "l1", null, "m1", 0, 0, 0, true, 0, 0),
                new BookChapter(book.getId(), 3, "site", "第二章", "l2", null, "m2", 1, 0, 0, true, 0, 0)));
        // A bookmark on site 3, chapter 1, position 40; queryBookMarks with 3, 1, 0 and 50 below
        // returns it.
        BookMarkManager.getInstance(context).saveBookMark(new Chapter(null, book.getId(), 3, 1, 40, "第二章", "text", 100));
        BookCacheDownloadManager.getInstance(context).insert(new BookCacheTask(null, book.getId(), "书", 3, 0, 1, 0, 1, 100, 100));

        BookRecord read = BookManager.getInstance(context).getBookByName("/b.txt");
        assertEquals("书", read.getBookTitle());
        assertEquals(100, read.getCreateTime());
        // The sorted load puts the two chapters in index order, so the second chapter sits at
        // position 1.
        List<BookChapter> chapters = ChapterManager.getInstance(context).loadChaptersSorted(book.getId());
        assertEquals("第二章", chapters.get(1).getChapterTitle());
        assertEquals("text", BookMarkManager.getInstance(context).queryBookMarks(3, 1, 0, 50).get(0).getContent());
        assertEquals(Integer.valueOf(1), BookCacheDownloadManager.getInstance(context).loadBySiteId(3).get(0).getEndIndex());
        // the seven reading themes that the first launch stores
        assertEquals(7, BrightnessRepository.getInstance(context).loadAll().size());
    }

    /** ChapterManager.saveChapter and BookCacheDownloadManager.update keep their rows; saveBookMarks (the bookmark off) removes the marks. */
    @Test
    public void savesUpdateRowsAndBookmarkOffDeletes() {
        BookChapter chapter = new BookChapter(book.getId(), 3, "site", "第一章", "l1", null, "m1", 0, 0, 0, true, 0, 0);
        ChapterManager.getInstance(context).saveChapters(Arrays.asList(chapter));
        // The chapter is changed after its first save and saved again, so the flag-1 query below
        // finds the status and path of the second save.
        chapter.setStatus(1);
        chapter.setFilePath("/c1");
        ChapterManager.getInstance(context).saveChapter(chapter);
        BookCacheTask task = new BookCacheTask(null, book.getId(), "书", 3, 0, 5, 0, 1, 100, 100);
        BookCacheDownloadManager.getInstance(context).insert(task);
        // Only the current index changes between insert and update; the read by site id below
        // shows 1.
        task.setCurrentIndex(1);
        BookCacheDownloadManager.getInstance(context).update(task);
        BookMarkManager.getInstance(context).saveBookMark(new Chapter(null, book.getId(), 3, 1, 40, "第二章", "text", 100));
        BookMarkManager.getInstance(context).saveBookMarks(BookMarkManager.getInstance(context).queryBookMarks(3, 1, 0, 50));

        assertEquals("/c1", ChapterManager.getInstance(context).loadChaptersByBookAndFlag(3, 1).get(0).getFilePath());
        assertEquals(Integer.valueOf(1), BookCacheDownloadManager.getInstance(context).loadBySiteId(3).get(0).getCurrentIndex());
        assertTrue(BookMarkManager.getInstance(context).queryBookMarks(3, 1, 0, 50).isEmpty());
    }

    /** A loaded book is attached to its session: update() and save() keep it on the shelf. */
    @Test
    public void activeBookUpdateKeepsTheBook() {
        // The book is loaded again rather than the setUp instance being reused, so update and save
        // run on a record read from the session.
        BookRecord loaded = BookManager.getInstance(context).getBookById(book.getId());
        loaded.setIsSimplified(0);
        loaded.update();
        loaded.setCurrentPos(9);
        loaded.save();

        BookRecord read = BookManager.getInstance(context).getBookById(book.getId());
        assertEquals(Integer.valueOf(0), read.getIsSimplified());
        assertEquals(Integer.valueOf(9), read.getCurrentPos());
    }
}
