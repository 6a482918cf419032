/*
 * Builds a small EPUB in a temporary file and reads it through LinkResolver's singleton. The
 * book's spine has two chapters, an NCX table of contents and a 40 by 20 PNG that the second
 * chapter shows. The test opens the book, saves its state, releases it and opens it again, then
 * checks the table of contents, the title and author, and each chapter's text blocks. It then
 * checks that TextPager lays the image block out with the PNG's own size.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A local EPUB book: its table of contents, its chapters' text and its image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubReaderTest {
    @Before
    public void setUp() {
        AppContextHolder.setup(RuntimeEnvironment.getApplication());
    }

    /**
     * A STORED entry carries no compression, so ZipOutputStream needs its size and CRC-32 before
     * putNextEntry; deflated entries get these computed as they are written.
     */
    static void put(ZipOutputStream zip, String name, byte[] data, boolean stored) throws Exception {
        ZipEntry e = new ZipEntry(name);
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(data);
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            e.setCrc(crc.getValue());
        }
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * Wraps a body in an XHTML page whose title also opens the body as an h1 heading, which
     * becomes the chapter's first block.
     */
    static String page(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static File book() throws Exception {
        File f = File.createTempFile("book", ".epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        // The mimetype entry goes first and uncompressed, as the EPUB container format expects.
        put(zip, "mimetype", "application/epub+zip".getBytes(), true);
        // container.xml points the reader to OEBPS/content.opf; the manifest and spine hrefs there
        // are relative to OEBPS.
        put(zip, "META-INF/container.xml", ("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>").getBytes(), false);
        put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata><dc:title>测试之书</dc:title><dc:creator>作者甲</dc:creator></metadata>"
                + "<manifest><item id=\"c1\" href=\"ch1.xhtml\"/><item id=\"c2\" href=\"ch2.xhtml\"/><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"p\" href=\"images/pic.png\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>").getBytes("UTF-8"), false);
        put(zip, "OEBPS/toc.ncx", ("<?xml version=\"1.0\"?><ncx><docTitle><text>测试之书</text></docTitle><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>第一章 开端</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>第二章 图像</text></navLabel><content src=\"ch2.xhtml\"/></navPoint></navMap></ncx>").getBytes("UTF-8"), false);
        put(zip, "OEBPS/ch1.xhtml", page("第一章 开端", "<p>春天来了。</p><p>花开了。<hr/>鸟叫了。</p>").getBytes("UTF-8"), false);
        put(zip, "OEBPS/ch2.xhtml", page("第二章 图像", "<p>看这张图：</p><img src=\"images/pic.png\"/><p>图后的话。</p>").getBytes("UTF-8"), false);
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is stored uncompressed like the mimetype; its 40 by 20 size is what the layout
        // checks at the end.
        put(zip, "OEBPS/images/pic.png", png.toByteArray(), true);
        zip.close();
        return f;
    }

    /**
     * Flattens blocks into type:text| pairs, trimming and dropping full-width spaces. A paragraph
     * of 春天来了。 becomes 0:春天来了。| and an empty block keeps only its type.
     */
    static String texts(List<TextBlock> blocks) {
        StringBuilder sb = new StringBuilder();
        for (TextBlock b : blocks) sb.append(b.type).append(':').append(b.text.trim().replace("　", "")).append('|');
        return sb.toString();
    }

    @Test
    public void tocChaptersAndImage() throws Exception {
        String path = book().getPath();
        // Release before getInstance, so no book opened by an earlier test is still held.
        LinkResolver.release();
        LinkResolver reader = LinkResolver.getInstance();
        assertTrue(reader.open(path, null));
        // A second open reads the book's structure from the cache that the first one saved.
        reader.saveState();
        LinkResolver.release();
        reader = LinkResolver.getInstance();
        assertTrue(reader.open(path, null));
        // The table of contents lists the two nav points in order, under their label text.
        List<Map<String, Object>> toc = reader.getTocList(new int[] { 0 });
        assertEquals(2, toc.size());
        assertEquals("第一章 开端", toc.get(0).get("name"));
        assertEquals("第二章 图像", toc.get(1).get("name"));
        BookInfo info = new BookInfo();
        reader.fillBookInfo(info);
        assertEquals("测试之书", info.title);
        assertEquals("作者甲", info.author);
        // The text before a rule (hr) keeps its block; the rule adds a newline block of its own.
        assertEquals("31:第一章 开端|0:春天来了。|0:花开了。|39:|0:鸟叫了。|", texts((List<TextBlock>) reader.seekItem(0, false)));
        List<TextBlock> second = reader.turnPage(true);
        // The image takes a block of type 10 with no text, between the paragraphs around it.
        assertEquals("31:第二章 图像|0:看这张图：|10:|0:图后的话。|", texts(second));
        TextPager pager = new TextPager(300, 400);
        pager.setTextSize(24);
        pager.setContent(second, 3, "");
        pager.layoutAll();
        TextLine image = null;
        // The line of type 10 carries the decoded image; if no line had that type, image would
        // stay null and the size checks would fail.
        for (TextLine line : pager.lines) if (line.type == 10) image = line;
        assertEquals(40, image.getBitmap().getWidth());
        assertEquals(20, image.getBitmap().getHeight());
    }
}
