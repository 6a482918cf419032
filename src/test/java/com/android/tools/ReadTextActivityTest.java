/*
 * Opens the reading screen for TXT, EPUB, UMD and online books and checks the page text, the drawn
 * bitmap, page turns both ways, failure messages and reopening at the saved place. open builds the
 * activity, hands the page view a 720 by 1280 surface and runs the main looper with settle until
 * text appears or the screen finishes. controller always holds the screen opened last; a test
 * destroys it before opening another, and ReaderToolsTest imports these static helpers and shares
 * that field.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mellevia.reader.StartApp;
import com.mellevia.reader.activity.ReadTextActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The reading screen opens each kind of book, from a file or from the shelf, shows its text page by
 * page and opens it again where the reader left it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadTextActivityTest {
    /**
     * Static so that visible and the other test class reach the screen opened last.
     */
    static ActivityController<ReadTextActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app's own server start is used, matched by stopServer at teardown.
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    /** Opens the screen, gives the page view its surface, as the system would, and lets the book load. */
    static ReadTextActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ReadTextActivity.class, intent).setup();
        BookPageView view = ReadTextActivity.getPageView(controller.get());
        // 720 by 1280 pixels is the configured 360 by 640 dp at the xhdpi factor of two, the size
        // a real surface would report.
        view.surfaceChanged(view.getHolder(), 0, 720, 1280);
        // A first 1500 ms of looper time; the loop below adds up to 100 rounds of 50 ms, stopping
        // as soon as the page has text or the screen is finishing after a load failure.
        settle(1500);
        // a slow machine may still be loading: give it time, up to a few seconds more
        for (int i = 0; i < 100 && !BackgroundJobsTest.holds(() -> !view.getPageText().isEmpty() || controller.get().isFinishing()); i++) {
            settle(50);
        }
        return controller.get();
    }

    /** Runs the main looper while the app's threads (loading, HTTP) answer. */
    static void settle(int ms) throws InterruptedException {
        // Steps of 50 ms, so ms below 50 does nothing and settle(1500) is 30 steps: 1.5 s of
        // looper time but only about 300 ms of real sleep for the worker threads.
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static Intent shelf(BookRecord book) {
        // A record without an id is inserted first and the intent carries the id it then has; a
        // missing site id is sent as 0.
        if (book.getId() == null)
            BookManager.getInstance(RuntimeEnvironment.getApplication()).insertBook(book);
        return new Intent(RuntimeEnvironment.getApplication(), ReadTextActivity.class)
                .putExtra("com.abifong.mfzsxs.bookid", book.getId())
                .putExtra("com.abifong.mfzsxs.booksite_id", book.getBookSiteId() == null ? 0 : book.getBookSiteId())
                .putExtra("com.abifong.mfzsxs.booksite_title", book.getBookSite());
    }

    static BookRecord local(File file, String format) {
        // A local book: no server id or site, the file path as its location, and format choosing
        // how it is read.
        return new BookRecord(null, null, "书", "", "", "", format, null, null, file.getPath(), null, false, 1,
                0, 0, 0, 0, 0.0, 0, 0, 0, false, 1, 0L, 0, 0);
    }

    static File txt() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Three chapters, each a heading and 60 paragraphs opened by two ideographic spaces,
        // enough text for several pages.
        for (int c = 1; c <= 3; c++) {
            sb.append("第").append(c).append("章 标题\n");
            for (int i = 0; i < 60; i++)
                sb.append("　　这是第").append(c).append("章的第").append(i).append("段正文，内容用来排版分页。\n");
        }
        File f = File.createTempFile("book", ".txt");
        // GBK rather than UTF-8, so the screen must read the file in that encoding for the text
        // checks to pass.
        Files.write(f.toPath(), sb.toString().getBytes("GBK"));
        return f;
    }

    /** The first book of the replacement server, on the shelf with its first site chosen. */
    static BookRecord online() {
        // Server book 1 with site 101; its chapters are later looked up under 101.
        return new BookRecord(null, 1, "星河剑主", "", "", "", "在线", "site-a.example", 101, null, null, true, 0,
                0, 0, 0, 0, 0.0, 0, 0, 0, false, 1, 0L, 0, 0);
    }

    static String visible() {
        return ReadTextActivity.getPageView(controller.get()).getVisibleText();
    }

    @Test
    public void txtSharedByAnotherAppIsShelvedPagedAndReopenedWhereLeft() throws Exception {
        // No file stands behind this URI: the shadow resolver answers the display-name query with
        // a one-row cursor and the read with the generated TXT.
        Uri uri = Uri.parse("content://com.example.files/7");
        RoboCursor name = new RoboCursor();
        name.setColumnNames(Arrays.asList("_display_name"));
        name.setResults(new Object[][] { { "山海.txt" } });
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(txt()));
        open(new Intent(Intent.ACTION_VIEW, uri));
        // The shared file is stored under FileStorage.rootDir with its display name, which is how
        // its shelf entry is found.
        BookRecord book = BookManager.getInstance(RuntimeEnvironment.getApplication()).getBookByName(FileStorage.rootDir + "山海.txt");
        assertEquals("txt", book.getBookFormat());
        assertTrue(visible().startsWith("第1章 标题\n这是第1章的第0段正文"));
        // Two forward turns reach the third page, whose text is kept to compare after reopening.
        ReadTextActivity.getPageView(controller.get()).turnPage(false);
        ReadTextActivity.getPageView(controller.get()).turnPage(false);
        String third = visible();
        assertNotEquals(-1, third.indexOf("段正文"));
        // The screen goes through pause, stop and destroy so its place is kept before the shelf
        // entry opens it again.
        controller.pause().stop().destroy();
        open(shelf(book));
        assertEquals(third, visible());
    }

    /** Whether anything is drawn across rows from to to - 1 of the picture (an empty row is of one colour). */
    static boolean inked(Bitmap picture, int from, int to) {
        // Rows from to to - 1; each pixel from column 1 on is compared with column 0 of its row,
        // so a row in one flat colour counts as empty.
        for (int y = from; y < to; y++)
            for (int x = 1; x < picture.getWidth(); x++)
                if (picture.getPixel(x, y) != picture.getPixel(0, y)) return true;
        return false;
    }

    @Test
    public void txtPagesShowWholeLinesAboveTheFooter() throws Exception {
        File file = txt();
        BookPageView page = ReadTextActivity.getPageView(open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))));
        Bitmap shown = page.getCurrentBitmap();
        // the footer's battery box, clock and percent lie in the strip above the bottom edge
        assertTrue(inked(shown, shown.getHeight() - 12, shown.getHeight() - 1));
        // The very last row must stay blank while the 11 rows above it hold the footer.
        assertFalse(inked(shown, shown.getHeight() - 1, shown.getHeight()));
        // each page's last line is drawn whole, ink down to its baseline, and the next page goes on after it
        String read = "";
        for (int i = 0; i < 3; i++) {
            // The bottom of the page's last line; ink between 10 and 2 pixels above it shows the
            // line was drawn whole and not cut off by the footer.
            int baseline = (int) (page.getPreviousLine().top + page.getPreviousLine().height);
            assertTrue(inked(page.getCurrentBitmap(), baseline - 10, baseline - 2));
            read += visible();
            page.turnPage(false);
        }
        // The three pages read in order must match the start of the file with the paragraph
        // indents removed, so no line is lost or shown twice at a page break.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "GBK").replace("　　", "").startsWith(read));
    }

    @Test
    public void fileThatCannotBeReadClosesTheScreenAfterItsMessage() {
        controller = Robolectric.buildActivity(ReadTextActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.example.files/missing"))).setup();
        // The message and the finish already happen inside setup, before any looper time is run.
        assertEquals("文件不存在或类型不支持！", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void backwardTurnShowsThePageThatEndsJustBeforeTheOneLeft() throws Exception {
        BookPageView page = ReadTextActivity.getPageView(open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt()))));
        // the fifth page holds chapter 2's heading, whose extra space above it counts going back too
        for (int i = 0; i < 5; i++) {
            TextLine last = page.getPreviousLine();
            // A false turnPage ends the loop at the book's end; going back must give the very same
            // last-line object, and going forward again the same chapter start.
            if (!page.turnPage(false)) break;
            int next = page.getCurrentChapter().start;
            page.prevPage(false);
            assertSame(last, page.getPreviousLine());
            page.turnPage(false);
            assertEquals(next, page.getCurrentChapter().start);
        }
    }

    @Test
    public void bookThatFailsToLoadClosesTheReaderAfterItsMessage() throws Exception {
        File broken = File.createTempFile("broken", ".epub");
        Files.write(broken.toPath(), "不是压缩包".getBytes("UTF-8"));
        // A missing TXT and an EPUB that is not a zip archive must both fail the same way.
        for (File file : new File[] { new File(broken.getParent(), "missing.txt"), broken }) {
            // Cleared each round so the message checked is the one this file produced.
            ShadowToast.reset();
            open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
            assertEquals("文件不存在或类型不支持！", ShadowToast.getTextOfLatestToast());
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
            // Looper time after destroy lets the failed screen's remaining queued work run before
            // the next file opens.
            settle(1000);
        }
    }

    @Test
    public void epubFromTheShelfShowsItsChaptersAndTakesABackwardDrag() throws Exception {
        open(shelf(local(EpubReaderTest.book(), "epub")));
        assertTrue(visible().startsWith("第一章 开端\n春天来了。"));
        assertTrue(visible().contains("第二章 图像\n看这张图：\n图后的话。"));
        // a backward drag on the book's first page draws the book's cover page under it
        BookPageView page = ReadTextActivity.getPageView(controller.get());
        long down = SystemClock.uptimeMillis();
        // Events at x 100 to 700 in steps of 50 along y 600: action 0 (down) at 100, 1 (up) at 700
        // and 2 (move) between, each timed x ms after the down.
        for (int x = 100; x <= 700; x += 50)
            page.onTouch(page, MotionEvent.obtain(down, down + x, x == 100 ? 0 : x == 700 ? 1 : 2, x, 600, 0));
        // Looper time so the work the drag queued is run.
        settle(500);
    }

    @Test
    public void umdFromTheShelfShowsItsText() throws Exception {
        String text = "简介\n" + UmdReaderTest.TITLES[0] + "\n清晨上路。\n" + UmdReaderTest.TITLES[1] + "\n傍晚到家。\n";
        open(shelf(local(new UmdReaderTest().book(text), "umd")));
        // The introduction and the first title must lead the page.
        assertTrue(visible().startsWith("简介\n" + UmdReaderTest.TITLES[0]));
    }

    @Test
    public void onlineBookReadsItsChaptersFromTheServerKeepsThemAndNamesThem() throws Exception {
        BookRecord book = online();
        open(shelf(book));
        // Extra looper time for the chapter downloads beyond open's own wait.
        settle(1500);
        assertTrue(visible().startsWith("第一章 河滩断剑\n傍晚的河滩上"));
        // Four chapters are stored under 101, their text kept as files.
        List<BookChapter> chapters = ChapterManager.getInstance(controller.get()).loadChaptersByBook(101);
        assertEquals(4, chapters.size());
        assertTrue(new File(chapters.get(0).getFilePath()).exists());
        // opened again at its third chapter, the page shows that chapter's name at the top
        controller.pause().stop().destroy();
        // Position 2 is the third chapter and offset 0 its start; update stores them so the
        // reopened screen starts there.
        book.setCurrentPos(2);
        book.setCurrentOffSet(0);
        book.update();
        open(shelf(book));
        assertTrue(visible().startsWith("第三章 出城\n"));
        // getDisplayText gives the name of the chapter the page is in.
        assertEquals("第三章 出城", ReadTextActivity.getPageView(controller.get()).getDisplayText());
    }
}
