/*
 * Writes a generated TXT book in a given charset and opens it through NovelReader's singleton,
 * which finds the chapter headings and returns text in chunks. A chunk is then laid out by
 * TextPager into lines within a width, or shown by BookPageView one page at a time. A no-op
 * ViewController and ScrollListener stand in for the reading screen's own.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A local TXT book: split into its chapters, laid out in lines by TextPager and shown page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NovelReaderTest {
    static final String[] TITLES = { "第一章 山门", "第二章 下山", "第三章 归来" };
    String text;

    @Before
    public void setUp() {
        AppContextHolder.setup(RuntimeEnvironment.getApplication());
        // The book is a preface line, then each title on its own line followed by 40 indented
        // paragraphs. For the first title each paragraph reads 这是第一章的第0段… onward, since append(t,
        // 0, 3) takes the first three characters.
        StringBuilder sb = new StringBuilder("序言写在前面。\n");
        for (String t : TITLES) {
            sb.append(t).append("\n");
            for (int i = 0; i < 40; i++) sb.append("　　这是").append(t, 0, 3).append("的第").append(i).append("段正文，内容用来排版分页。\n");
        }
        text = sb.toString();
    }

    NovelReader open(String charset) throws Exception {
        File f = File.createTempFile("book", ".txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes(charset));
        out.close();
        // Releasing first makes getInstance return a reader for this file, not one left from an
        // earlier open.
        NovelReader.releaseInstance();
        NovelReader reader = NovelReader.getInstance();
        assertTrue(reader.open(f.getPath()));
        assertTrue(reader.startParsing());
        return reader;
    }

    static String plain(String s) {
        // The last line of the text keeps a marker in place of its line end.
        return s.replace("\n", "").replace("　", "").replace("\177", "");
    }

    @Test
    public void chaptersAreFoundInUtf8AndGbk() throws Exception {
        for (String charset : new String[] { "UTF-8", "GBK" }) {
            List<Map<String, Object>> chapters = open(charset).getChapters(null);
            // The text before the first heading is the front page.
            assertEquals(TITLES.length + 1, chapters.size());
            for (int i = 0; i < TITLES.length; i++) {
                assertEquals(TITLES[i], chapters.get(i + 1).get("name"));
                // Offsets are compared with indexOf on the Java string for both charsets, so they
                // count characters, not encoded bytes.
                assertEquals(text.indexOf(TITLES[i]), chapters.get(i + 1).get("offset"));
            }
        }
    }

    @Test
    public void textIsLaidOutInLinesThatFit() throws Exception {
        String chunk = open("GBK").readPage(true);
        TextPager pager = new TextPager(300, 400);
        pager.setTextSize(24);
        pager.setContent(chunk, 2, "");
        pager.layoutAll();
        StringBuilder joined = new StringBuilder();
        int headings = 0;
        for (TextLine line : pager.lines) {
            // startX plus width stays within the 300 pixel page for every line.
            assertTrue(line.startX + line.width <= 300);
            joined.append(line.text);
            // Heading lines have type 33 and appear in the book's order; headings counts them.
            if (line.type == 33) assertEquals(TITLES[headings++], line.text);
        }
        assertEquals(3, headings);
        // Line breaking only splits the text: apart from newlines, full-width spaces and the end
        // marker, the joined lines equal the chunk.
        assertEquals(plain(chunk), plain(joined.toString()));
    }

    @Test
    public void pagesFollowEachOther() throws Exception {
        String chunk = open("UTF-8").readPage(true);
        BookPageView view = new BookPageView(RuntimeEnvironment.getApplication(), 480, 800, new ViewController() {
            public void release() {}
            public int getCurrentIndex() { return 0; }
            public Bitmap captureBitmap() { return null; }
            public void setScale(double scale) {}
            public boolean onTouch(MotionEvent event) { return false; }
            public String formatValues(int[] range) { return ""; }
            public void setState(boolean pinch, boolean interpolate) {}
            public void reset() {}
        });
        view.setActionListener(new ScrollListener() {
            public void onScrollStart() {}
            public void onScrollUpdate(int l, int t, int oldl, int oldt) {}
        });
        view.setFontSize2(24);
        view.setLineSpacing(10);
        view.addEntry(chunk, 2, "");
        // The pending page is set before surfaceChanged, which lays the view out at 480 by 800 and
        // shows that page.
        view.setPendingPage(0);
        view.surfaceChanged(view.getHolder(), 0, 480, 800);
        String first = view.getVisibleText();
        assertTrue(first.startsWith("序言写在前面。\n" + TITLES[0] + "\n"));
        // turnPage(false) moves forward, and the second page continues right where the first
        // ended.
        assertTrue(view.turnPage(false));
        String second = view.getVisibleText();
        assertTrue(plain(chunk).startsWith(plain(first + second)));
        assertTrue(second.length() > 100);
    }
}
