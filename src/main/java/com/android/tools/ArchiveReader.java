/*
 * Opening parses the ZIP end record and central directory once, building an entry list sorted by
 * local header offset, with each entry's data offset already resolved. Reads then pull raw bytes
 * from the channel by absolute position, so the stream keeps no file cursor of its own and entries
 * can be reopened in any order. Stored entries are copied straight through, while deflated ones
 * pass through one raw Inflater that seekTo resets. readPos, remaining and left describe only the
 * entry opened last.
 */
package com.android.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Seekable reader of a ZIP archive (an EPUB). The entries come from the central directory; seekTo
 * moves to an entry by the offset of its local header, and the stream then reads that entry's
 * data, inflated. close and release only end the current entry, since the readers seek again
 * after closing; the file closes with its stream.
 */
public class ArchiveReader extends InputStream {
    private final FileInputStream file;
    private final FileChannel channel;
    /**
     * The insertion in readCentralDirectory keeps this list in ascending headerOffset order, and
     * entryAfter depends on that order.
     */
    private final List<ZipEntryInfo> entries = new ArrayList<ZipEntryInfo>();
    private ZipEntryInfo current;
    /**
     * Raw deflate with no zlib wrapper, as ZIP stores it; this one instance is reused for every
     * entry.
     */
    private final Inflater inflater = new Inflater(true);
    private final byte[] input = new byte[8192];
    /**
     * Absolute file offset of the next raw byte of the current entry.
     */
    private long readPos;
    /**
     * Compressed bytes of the current entry not yet read from the file.
     */
    private long remaining;
    /**
     * Uncompressed bytes of the current entry not yet returned; read gives -1 once this reaches 0.
     */
    private long left;

    public ArchiveReader(InputStream in) throws IOException {
        // The stream must be a FileInputStream, because every read goes through its channel with
        // absolute positions.
        file = (FileInputStream) in;
        channel = file.getChannel();
        readCentralDirectory();
    }

    private ByteBuffer readAt(long pos, int len) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
        // Loops because a positional channel read may return fewer bytes than asked; it stops
        // early at end of file, so after the flip the buffer may hold less than len.
        while (buf.hasRemaining() && channel.read(buf, pos + buf.position()) > 0) {
        }
        buf.flip();
        return buf;
    }

    private void readCentralDirectory() throws IOException {
        long size = channel.size();
        // The end record is 22 bytes plus a comment of at most 0xFFFF bytes, so it lies within the
        // last 65557 bytes; a 1000-byte file is read whole.
        int tail = (int) Math.min(size, 0xFFFF + 22);
        ByteBuffer end = readAt(size - tail, tail);
        int eocd = -1;
        // Scans backwards from the last place a full 22-byte record fits, looking for the
        // end-of-central-directory signature, so the record nearest the end wins.
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) throw new IOException("not a zip archive");
        // The entry count sits at offset 10 of the end record, the directory size at 12 and the
        // directory offset at 16, all read as unsigned.
        int count = end.getShort(eocd + 10) & 0xFFFF;
        long dirSize = end.getInt(eocd + 12) & 0xFFFFFFFFL;
        ByteBuffer dir = readAt(end.getInt(eocd + 16) & 0xFFFFFFFFL, (int) dirSize);
        int p = 0;
        // Stops at the entry count or at the first bytes that aren't a central header signature,
        // whichever comes first.
        for (int i = 0; i < count && dir.getInt(p) == 0x02014b50; i++) {
            int nameLen = dir.getShort(p + 28) & 0xFFFF;
            byte[] name = new byte[nameLen];
            dir.position(p + 46);
            dir.get(name);
            // General-purpose bit 11 marks a UTF-8 name; without it the name bytes are decoded as
            // GBK.
            ZipEntryInfo entry = new ZipEntryInfo(new String(name, (dir.getShort(p + 8) & 0x800) != 0 ? "UTF-8" : "GBK"));
            entry.flags = dir.getShort(p + 8) & 0xFFFF;
            entry.compressionMethod = dir.getShort(p + 10) & 0xFFFF;
            entry.crc = dir.getInt(p + 16) & 0xFFFFFFFFL;
            entry.compressedSize = dir.getInt(p + 20) & 0xFFFFFFFFL;
            entry.size = dir.getInt(p + 24) & 0xFFFFFFFFL;
            entry.headerOffset = dir.getInt(p + 42) & 0xFFFFFFFFL;
            ByteBuffer local = readAt(entry.headerOffset, 30);
            // The local header's own name and extra lengths (offsets 26 and 28) can differ from
            // the central ones, so the data offset is computed from the local header: 30 plus both
            // lengths past headerOffset.
            entry.dataOffset = entry.headerOffset + 30 + (local.getShort(26) & 0xFFFF) + (local.getShort(28) & 0xFFFF);
            // Insertion sort by header offset: finds the first stored entry that does not lie
            // before this one.
            int pos = 0;
            while (pos < entries.size() && entries.get(pos).headerOffset < entry.headerOffset) pos++;
            entries.add(pos, entry);
            // The next central header follows the fixed 46 bytes plus the name, extra (offset 30)
            // and comment (offset 32) lengths.
            p += 46 + nameLen + (dir.getShort(p + 30) & 0xFFFF) + (dir.getShort(p + 32) & 0xFFFF);
        }
    }

    // The first entry whose local header lies at or after pos, or null.
    public ZipEntryInfo entryAfter(long pos) {
        for (ZipEntryInfo entry : entries) {
            if (entry.headerOffset >= pos) return entry;
        }
        return null;
    }

    // Opens the entry whose local header is at pos.
    public void seekTo(long pos) throws IOException {
        // Clears the current entry first, so after a failed seek no entry is open and read returns
        // -1.
        current = null;
        for (ZipEntryInfo entry : entries) {
            if (entry.headerOffset == pos) current = entry;
        }
        if (current == null) throw new IOException("no entry at " + pos);
        readPos = current.dataOffset;
        remaining = current.compressedSize;
        left = current.size;
        // Drops any inflater state left from the previous entry before the counters above are
        // used.
        inflater.reset();
    }

    public ZipEntryInfo currentEntry() {
        return current;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        // Returns the byte as 0..255, so -1 stays free to mean end of stream.
        return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // With no entry open, or once all of the entry's uncompressed bytes are returned, the read
        // reports end of stream.
        if (current == null || left <= 0) return -1;
        if (len == 0) return 0;
        int n;
        if (current.compressionMethod == 0) {
            // Stored data is capped at left so a read never runs into the next entry; with left 10
            // and len 100, at most 10 bytes are read.
            ByteBuffer buf = ByteBuffer.wrap(b, off, (int) Math.min(len, left));
            n = channel.read(buf, readPos);
            if (n <= 0) return -1;
            readPos += n;
        } else {
            try {
                // Inflates until some output appears; whenever the inflater needs input, the next
                // chunk of up to 8192 compressed bytes, bounded by remaining, is fed from readPos.
                while ((n = inflater.inflate(b, off, len)) == 0) {
                    // The end of the deflate stream ends the read, and so does a request for a
                    // preset dictionary.
                    if (inflater.finished() || inflater.needsDictionary()) return -1;
                    if (inflater.needsInput()) {
                        // Compressed data running out before any output is treated as end of
                        // stream.
                        if (remaining <= 0) return -1;
                        int chunk = channel.read(ByteBuffer.wrap(input, 0, (int) Math.min(input.length, remaining)), readPos);
                        if (chunk <= 0) return -1;
                        readPos += chunk;
                        remaining -= chunk;
                        inflater.setInput(input, 0, chunk);
                    }
                }
            } catch (DataFormatException e) {
                throw new IOException(e);
            }
        }
        // Both paths count the returned bytes against the entry's declared uncompressed size.
        left -= n;
        return n;
    }

    @Override
    public int available() {
        // Uncompressed bytes left in the entry, clamped to the int range.
        return current == null ? 0 : (int) Math.min(left, Integer.MAX_VALUE);
    }

    @Override
    public void close() throws IOException {
        current = null;
    }

    public void release() {
        current = null;
    }
}
