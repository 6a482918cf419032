/*
 * Runs the app's background jobs in Robolectric against the local book server that StartApp starts
 * once for the class. The jobs are the chapter cache tasks behind the reader menu and the cache
 * list screen, the shelf's update sync when MainActivity resumes, and the read-statistics record
 * and upload. Worker threads are awaited with waitFor, which advances the main looper while
 * polling a condition. One test swaps the server's data and restores it in a finally block.
 * Another resets ThreadPoolManager's singleton so that a fresh instance runs its start-up work.
 */
package com.android.tools;

import static com.android.tools.ReadTextActivityTest.online;
import static com.android.tools.ReadTextActivityTest.shelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellevia.reader.AppApplication;
import com.mellevia.reader.StartApp;
import com.mellevia.reader.activity.BookCacheActivity;
import com.mellevia.reader.activity.MainActivity;
import com.mellevia.reader.activity.ReadTextActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.BookServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The background jobs against the replacement server: the offline cache of an online book's
 * chapters and its list, the shelf sync on a resume of the shelf, and the reading statistics that
 * the online config enables.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundJobsTest {

    /**
     * The online_config system properties switch read statistics on for every test in the class;
     * stopServer clears them and resets AdsConfig.readStatistics, so later test classes start
     * without statistics.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
        System.setProperty("online_config.read_statistics_param", "true");
        System.setProperty("online_config.read_statistics_count_param", "100");
        System.setProperty("online_config.upload_statistics_count_param", "0");
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
        for (String key : new String[]{"read_statistics_param", "read_statistics_count_param",
                "upload_statistics_count_param"}) {
            System.clearProperty("online_config." + key);
        }
        AdsConfig.readStatistics = false;
    }

    /**
     * Polls up to 1000 times, each time advancing the main looper by 10 ms and sleeping 10 ms, so
     * about ten seconds pass at most. The final assertion evaluates the condition once more
     * without catching, so a timeout fails with the false result or with the exception itself.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !holds(done); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A condition on state that the app's threads are still building counts as not yet met. */
    static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException e) {
            // A runtime exception, for example an empty list's get(0) before a row exists, counts
            // as not yet met, and polling continues.
            return false;
        }
    }

    /**
     * Lays the list out at 720 by 1280 pixels, which is 360 by 640 dp at the xhdpi density of the
     * class's Config. Without this layout the ListView has no children, and getChildAt(0) is null.
     */
    static TextView row(BookCacheActivity screen, int id) {
        ListView list = screen.findViewById(R.id.listview);
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void cachingTheRestFromTheReaderCountsTheChaptersItHoldsAndTheFinishedTaskLeavesTheList() throws Exception {
        ReaderToolsTest reader = new ReaderToolsTest();
        reader.reading(shelf(online()));
        ReadTextActivityTest.settle(1500);
        // a page on, so that the rest begins at the chapter read there; the reader holds all four
        reader.page.turnPage(false);
        ReadTextActivityTest.settle(300);
        int current = reader.book.getCurrentIndex();
        reader.menu().findViewById(R.id.read_tool_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.readpage_cache).performClick();
        // The third dialog item starts at the current chapter and runs to the end, as the start
        // index and the current index of 4 below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        BookCacheTask task = BookCacheDownloadManager.getInstance(reader.activity).loadBySiteId(101).get(0);
        // Status 2 is the state this test waits for before checking the task's indexes and files.
        waitFor(() -> task.getStatus() == 2);

        assertEquals(current, task.getStartIndex().intValue());
        assertEquals(4, task.getCurrentIndex().intValue());
        BookChapter last = ChapterManager.getInstance(reader.activity).loadChaptersByBookAndRange(101, 3, 3).get(0);
        // A cached chapter's file is named from the site id, its chapter index and its md5: the
        // last of four chapters, index 3, lives at the online books directory plus 101/3_ followed
        // by its md5.
        assertEquals(ChapterCacheManager.ONLINE_BOOKS_DIR + "101/3_" + last.getMd5(), last.getFilePath());
        BookCacheActivity screen = Robolectric.buildActivity(BookCacheActivity.class).setup().get();
        // The list screen is built after the task is done, and it shows no row for it.
        assertEquals(0, BookCacheActivity.getCacheAdapter(screen).getCount());
    }

    @Test
    public void aRowPausesAndResumesItsTaskAndShowsItsProgressLive() throws Exception {
        AppApplication app = AppApplication.getInstance();
        BookRecord book = online();
        BookManager.getInstance(app).insertBook(book);
        List<BookChapter> chapters = new ArrayList<>();
        // Twenty chapter rows share the site's four pages through i % 4 + 1; chapter 5, for
        // example, downloads 2.html.
        for (int i = 0; i < 20; i++) {
            chapters.add(new BookChapter(book.getId(), 101, "site-a.example", "第" + i + "章",
                    "http://site-a.example/b/1/" + (i % 4 + 1) + ".html", null, "c" + i, i, i, 0, true, 0, 0));
        }
        ChapterManager.getInstance(app).saveChapters(chapters);
        // A task from index 0 to 20 with status 0, which the row shows with the 开始 label until it
        // is clicked.
        BookCacheTask task = new BookCacheTask(null, book.getId(), book.getBookTitle(), 101, 0, 20, 0, 0, 0, 0);
        BookCacheDownloadManager.getInstance(app).insert(task);

        BookCacheActivity screen = Robolectric.buildActivity(BookCacheActivity.class).setup().get();
        assertEquals("开始", row(screen, R.id.button).getText());
        // the pace of a download with the list closed, so that the pause lands halfway
        ChapterCacheManager.setSkipDelay(false);
        row(screen, R.id.button).performClick();
        waitFor(() -> task.getCurrentIndex() >= 2);
        // The second click pauses the task once at least two chapters are in.
        row(screen, R.id.button).performClick();
        // The wait lets the worker finish the chapter in hand before the count is read; idling the
        // looper then applies the row's posted updates.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        int paused = task.getCurrentIndex();
        assertTrue(paused < 20);
        assertEquals(0, task.getStatus().intValue());
        assertEquals("开始", row(screen, R.id.button).getText());
        assertEquals(paused + "/20", row(screen, R.id.progress_text).getText());
        // Each downloaded chapter is flagged 1, so the flagged count equals the paused progress.
        assertEquals(paused, ChapterManager.getInstance(app).loadChaptersByBookAndFlag(101, 1).size());

        // A third click resumes from the paused index and runs to 20/20, and the button then reads
        // 已完成.
        row(screen, R.id.button).performClick();
        waitFor(() -> "20/20".equals(row(screen, R.id.progress_text).getText().toString()));
        assertEquals("已完成", row(screen, R.id.button).getText());
        assertEquals(20, ChapterManager.getInstance(app).loadChaptersByBookAndFlag(101, 1).size());
    }

    @Test
    public void aResumedShelfTakesAnUpdatedBooksNewChaptersAndTotalWhichTheWholeBookCacheCovers() throws Exception {
        AppApplication app = AppApplication.getInstance();
        BookRecord book = BookManager.getInstance(app).loadBooksByCategory(1).get(0);
        // Giving the first shelf book site 101 lets the sync on shelf start fetch that site's four
        // chapters for it.
        book.setBookSiteId(101);
        book.setBookSite("site-a.example");
        book.update();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Exceptions thrown on the sync's background threads would not fail the test directly, so
        // they are collected here and asserted at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        ActivityController<MainActivity> shelf = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ChapterManager.getInstance(app).loadChaptersByBook(101).size() == 4);
        // the first book's cell carries the first badge of the grid
        waitFor(() -> shelf.get().findViewById(R.id.online_update).getVisibility() == View.VISIBLE);
        assertTrue(book.getHasUpdate());
        // 深空回声 has no site yet: its badge, but no chapters; 长安夜雨 is finished and not synced
        assertTrue(BookManager.getInstance(app).loadBooksByCategory(3).get(0).getHasUpdate());
        assertFalse(BookManager.getInstance(app).loadBooksByCategory(2).get(0).getHasUpdate());

        // the site gains a fifth chapter before the next resume
        File data = Files.createTempDirectory("server-data").toFile();
        JsonObject books = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/data/books.json").toPath()), "UTF-8")).getAsJsonObject();
        JsonArray chapters = books.getAsJsonArray("books").get(0).getAsJsonObject().getAsJsonArray("sites")
                .get(0).getAsJsonObject().getAsJsonArray("chapters");
        JsonObject fifth = chapters.get(3).getAsJsonObject().deepCopy();
        fifth.addProperty("link", "http://site-a.example/b/1/5.html");
        chapters.add(fifth);
        Files.write(new File(data, "books.json").toPath(), books.toString().getBytes("UTF-8"));
        // The greedy pattern strips everything up to the last colon of hostURL, leaving the port,
        // so the server restarts on the address the app already uses.
        int port = Integer.parseInt(System.getProperty("online_config.hostURL").replaceAll(".*:", ""));
        BookServer.start(port, data, data);
        try {
            // Pausing and resuming the shelf runs the sync again, which picks up the fifth chapter
            // and raises the book's total to 5.
            shelf.pause().resume();
            waitFor(() -> ChapterManager.getInstance(app).loadChaptersByBook(101).size() == 5);
            assertEquals(5, BookManager.getInstance(app).getBookById(book.getId()).getTotalChapter().intValue());

            ReaderToolsTest reader = new ReaderToolsTest();
            reader.reading(shelf(BookManager.getInstance(app).getBookById(book.getId())));
            ReadTextActivityTest.settle(1500);
            reader.menu().findViewById(R.id.read_tool_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.readpage_cache).performClick();
            // The first dialog item caches the whole book, so the task ends at index 5 with all
            // five chapters flagged.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            BookCacheTask task = BookCacheDownloadManager.getInstance(app).loadBySiteId(101).get(0);
            waitFor(() -> task.getStatus() == 2);
            assertEquals(5, task.getEndIndex().intValue());
            assertEquals(5, ChapterManager.getInstance(app).loadChaptersByBookAndFlag(101, 1).size());

            // Once the whole book is cached, the next resume clears the update flag and hides the
            // badge.
            shelf.pause().resume();
            ReadTextActivityTest.settle(300);
            assertFalse(BookManager.getInstance(app).getBookById(book.getId()).getHasUpdate());
            assertEquals(View.GONE, shelf.get().findViewById(R.id.online_update).getVisibility());
        } finally {
            // Runs even after a failed assertion, so later tests see the stub data with four
            // chapters again.
            BookServer.start(port, new File("stubs/server/data"), data);
        }
        // The default handler is reset before the assertion, so that a failure here does not leave
        // the collector installed for other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash.get());
    }

    @Test
    public void aPageTurnRecordsItsReadThatTheNextStartUploads() throws Exception {
        AppApplication app = AppApplication.getInstance();
        // Dropping the singleton makes the next ThreadPoolManager a new one built with this
        // class's statistics properties.
        ThreadPoolManager.instance = null;
        // a page of a few lines, so that the four short chapters take more than one
        ReaderToolsTest reader = new ReaderToolsTest();
        reader.activity = Robolectric.buildActivity(ReadTextActivity.class, shelf(online())).setup().get();
        reader.page = ReadTextActivity.getPageView(reader.activity);
        // A 720 by 400 surface holds only a few lines, so the first page ends before the four
        // short chapters do, and a turn gives a second page.
        reader.page.surfaceChanged(reader.page.getHolder(), 0, 720, 400);
        waitFor(() -> reader.page.getPageText() != null && !reader.page.getPageText().isEmpty());
        int words = reader.page.getPageText().length();
        // a minute and a half on the first page
        ReadTextActivity.setStartTime(reader.activity, (int) (System.currentTimeMillis() / 1000) - 90);
        reader.page.turnPage(false);
        waitFor(() -> !ReadStatisticsRepository.getInstance(app).loadAll().isEmpty());
        List<ReadStatistics> reads = ReadStatisticsRepository.getInstance(app).loadAll();
        assertEquals(1, reads.size());
        assertEquals(words, reads.get(0).getWordcount().intValue());
        assertEquals(2, reads.get(0).getTime().intValue());

        // A second fresh instance runs its start-up work, which uploads the stored record. The
        // upload_total_count preference becomes 1, and the object file under oss/read-records
        // holds the page's word count.
        ThreadPoolManager.instance = null;
        ThreadPoolManager stats = ThreadPoolManager.getInstance();
        waitFor(() -> ChannelUtils.getIntPreference(app, "com.abifong.mfzsxs.upload_total_count") == 1);
        File object = new File(app.getFilesDir(), "oss/read-records/" + stats.getUploadFileName());
        assertTrue(new String(Files.readAllBytes(object.toPath()), "UTF-8").contains("\"wordcount\":" + words));
    }
}
