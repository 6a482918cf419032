/*
 * Builds a small UMD file byte by byte in memory, writes it to a temporary file and checks that
 * EpubChapterProvider reads back its chapter list and its text. The helpers le, record, block and
 * uint all append to the shared out stream, so book() must write the parts in file order. Because
 * out starts empty with each test instance and is never reset, book() can run only once per
 * instance.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A local UMD book (EpubChapterProvider reads UMD): its chapters and their text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmdReaderTest {
    static final String[] TITLES = { "第一章 出发", "第二章 到达" };
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        // Set before each test, so code that takes its context from AppContextHolder gets the
        // Robolectric application.
        AppContextHolder.setup(RuntimeEnvironment.getApplication());
    }

    /**
     * Appends the low n bytes of v, least significant first: le(0x0102, 2) writes 0x02 then 0x01.
     */
    void le(long v, int n) {
        for (int i = 0; i < n; i++) out.write((int) (v >> (8 * i)));
    }

    // A '#' record: id, flag, length (with its 5 header bytes), then the data.
    void record(int id, byte[] data) {
        out.write('#');
        le(id, 2);
        out.write(0);
        // The length is a single byte, so data may hold at most 250 bytes; write(int) keeps only
        // the low eight bits.
        out.write(data.length + 5);
        out.write(data, 0, data.length);
    }

    // A '$' block: tag, length (with its 9 header bytes), then the data.
    void block(long tag, byte[] data) {
        out.write('$');
        le(tag, 4);
        le(data.length + 9, 4);
        out.write(data, 0, data.length);
    }

    static byte[] uint(long v) {
        return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
    }

    File book(String text) throws Exception {
        // Line breaks become U+2029 before encoding, yet the test expects readText to give back
        // the text with '\n'.
        byte[] content = text.replace('\n', '\u2029').getBytes("UTF-16LE");
        le(0xDE9A9B89L, 4);
        record(1, new byte[] { 1, 0, 0 });
        record(2, "一本书".getBytes("UTF-16LE"));
        record(11, uint(content.length));
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String t : TITLES) {
            // Chapter offsets are byte offsets into the UTF-16LE content, two bytes per character,
            // so a title at index 3 is stored as 6.
            offsets.write(uint(text.indexOf(t) * 2));
            byte[] name = t.getBytes("UTF-16LE");
            titles.write(name.length);
            titles.write(name);
        }
        record(0x83, uint(1001));
        block(1001, offsets.toByteArray());
        record(0x84, uint(1002));
        block(1002, titles.toByteArray());
        Deflater deflater = new Deflater();
        deflater.setInput(content);
        deflater.finish();
        // The buffer is assumed to be large enough for the compressed text; copyOf trims it to the
        // byte count that deflate returns.
        byte[] packed = new byte[content.length + 64];
        block(1003, java.util.Arrays.copyOf(packed, deflater.deflate(packed)));
        record(0x81, uint(1004));
        block(1004, uint(0));
        // Record 12 is itself 9 bytes long, so out.size() + 9 is the length of the finished file.
        record(12, uint(out.size() + 9));
        File f = File.createTempFile("book", ".umd");
        FileOutputStream file = new FileOutputStream(f);
        out.writeTo(file);
        file.close();
        return f;
    }

    @Test
    public void chaptersAndText() throws Exception {
        String text = "简介\n" + TITLES[0] + "\n清晨上路。\n" + TITLES[1] + "\n傍晚到家。\n";
        EpubChapterProvider.release();
        EpubChapterProvider reader = EpubChapterProvider.getInstance();
        assertEquals(0, reader.open(book(text).getPath()));
        List<Map<String, Object>> chapters = reader.findChapter(new int[] { 0 });
        assertEquals(TITLES.length, chapters.size());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], chapters.get(i).get("name"));
            // The reader must turn the stored byte offset back into a character index: 6 bytes
            // becomes 3.
            assertEquals(text.indexOf(TITLES[i]), chapters.get(i).get("pos"));
        }
        assertEquals(text, reader.readText(true));
        // The next block is the index, not text.
        assertNull(reader.readText(true));
    }
}
