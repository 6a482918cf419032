package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellevia.reader.AppApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The background jobs against the replacement server: the offline cache of an online book's
 * chapters, the shelf sync and the reading statistics (enabled by the online config).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NetworkRequestsTest.startServer();
        System.setProperty("online_config.read_statistics_param", "true");
        System.setProperty("online_config.read_statistics_count_param", "100");
        System.setProperty("online_config.upload_statistics_count_param", "1");
    }

    @AfterClass
    public static void stopServer() {
        NetworkRequestsTest.stopServer();
        for (String key : new String[]{"read_statistics_param",
                "read_statistics_count_param", "upload_statistics_count_param"}) {
            System.clearProperty("online_config." + key);
        }
        AdsConfig.readStatistics = false;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A server book on the shelf, read from the given site at chapter 1, with its first chapters stored. */
    static BookRecord shelfBook(int bookId, int siteId, int storedChapters) {
        BookRecord book = new BookRecord(null, bookId, "星河剑主", "林青岚", "", "玄幻", "在线", "site-a.example", siteId,
                null, null, true, 0, storedChapters, 1, 1, 0, 0.0, 0, 0, 0, false, 1, 0L, 0, 0);
        BookManager.getInstance(AppApplication.getInstance()).insertBook(book);
        List<BookChapter> chapters = new ArrayList<>();
        for (int i = 0; i < storedChapters; i++) {
            chapters.add(new BookChapter(book.getId(), siteId, "site-a.example", "第" + i + "章",
                    "http://site-a.example/b/1/" + (i + 1) + ".html", null, "c" + i, i, i, 0, true, 0, 0));
        }
        ChapterManager.getInstance(AppApplication.getInstance()).saveChapters(chapters);
        return book;
    }

    @Test
    public void cachingTheRestWritesEachChapterAndFinishesTheTask() throws Exception {
        AppApplication app = AppApplication.getInstance();
        BookRecord book = shelfBook(1, 101, 4);
        BookCacheTask task = new BookCacheTask(null, book.getId(), book.getBookTitle(), 101, 1, 4, 1, 1, 0, 0);
        BookCacheDownloadManager.getInstance(app).insert(task);
        new ChapterCacheManager(app, task).start();
        waitFor(() -> task.getStatus() == 2);

        assertEquals(4, task.getCurrentIndex().intValue());
        List<BookChapter> rows = ChapterManager.getInstance(app).loadChaptersByBookAndRange(101, 0, 4);
        assertEquals(0, rows.get(0).getStatus().intValue());
        for (BookChapter row : rows.subList(1, 4)) {
            assertEquals(1, row.getStatus().intValue());
            String text = new String(Files.readAllBytes(new File(row.getFilePath()).toPath()), "UTF-8");
            assertTrue(text, text.startsWith(row.getChapterTitle() + "\n"));
        }
        assertEquals(ChapterCacheManager.ONLINE_BOOKS_DIR + "101/3_c3", rows.get(3).getFilePath());
        assertEquals(0, new BookCacheAdapter(app).getCount());
    }

    @Test
    public void syncGivesAnUpdatedShelfBookItsStatusBadgeAndNewChaptersOnce() throws Exception {
        AppApplication app = AppApplication.getInstance();
        BookRecord book = shelfBook(3, 301, 0);
        // the tasks run where they are started, so the second sync has ended with its broadcast
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new BookUploadTask(app).execute();
        waitFor(() -> ChapterManager.getInstance(app).loadChaptersByBook(301).size() == 3);
        assertTrue(book.getHasUpdate());

        new BookUploadTask(app).execute();
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals("book.update.status.changed")).count() == 2);
        assertEquals(3, ChapterManager.getInstance(app).loadChaptersByBook(301).size());
    }

    @Test
    public void recordedReadsAreUploadedAtTheNextStart() throws Exception {
        AppApplication app = AppApplication.getInstance();
        ThreadPoolManager.instance = null;
        ThreadPoolManager.getInstance().recordRead(1200, 3, 100);
        ThreadPoolManager.getInstance().recordRead(800, 2, 200);
        assertEquals(2, ReadStatisticsRepository.getInstance(app).loadAll().size());

        ThreadPoolManager.instance = null;
        ThreadPoolManager stats = ThreadPoolManager.getInstance();
        File object = new File(app.getFilesDir(), "oss/read-records/" + stats.getUploadFileName());
        waitFor(() -> ChannelUtils.getIntPreference(app, "com.abifong.mfzsxs.upload_total_count") == 2);
        assertTrue(new String(Files.readAllBytes(object.toPath()), "UTF-8").contains("\"wordcount\":1200"));
    }
}
