/*
 * Reads one book file in a binary block format. open() checks the signature and walks the leading
 * '#' blocks, whose records fill metadata strings, the format code, a word count, a cover image
 * written to storage, a table of chapter offsets and the chapter titles. Pages are '$' records
 * read on demand by readPage and readText, which decode either UTF-16LE text passed through
 * InflateUtil.inflate or a bitmap, depending on format. A FileInputStream does the reads while its
 * FileChannel does seeks and skips, and both share one file position, so every helper's effect on
 * the position matters to the next call. chapterIndex caches where each page record starts, and
 * pageOffsets, pageStart and cursor describe the window of pages currently read; one shared
 * instance comes from getInstance(), and open() must run before the other calls.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class EpubChapterProvider {
	/**
	 * Indexed by the kind chosen in handleRecord from the cover data's first two bytes; 0, kept
	 * for any unrecognised start, gives .bmp.
	 */
	private static final String[] IMAGE_EXTENSIONS = { ".bmp", ".jpg", ".gif", ".png" };

	private static EpubChapterProvider instance;

	/**
	 * Stream positions of page records in file order: entry k is where record k (counting from 0)
	 * starts, so after page n (1-based) is read, entry n holds where the next page begins.
	 */
	private PageCursor chapterIndex;

	char lastChar;

	private FileChannel channel;
	/**
	 * Set by header record type 1: 1 means pages hold text run through InflateUtil.inflate, 2
	 * means pages are images, and open() returns -2 for 3.
	 */
	public int format;

	private String bookId;

	private String filePath;

	private String coverFilePath;

	/**
	 * 1-based number of the first page in the current window.
	 */
	int pageStart;
	int pageCount;
	private long fileLength;
	long coverOffset;
	/**
	 * Tag from a header record of type 129 to 132; the '$' record carrying this tag holds the
	 * chapter titles, and readText never returns it as a page.
	 */
	long sectionMarker;
	long wordCount;
	/**
	 * Chapter offsets from a 131 record; halved, they are the positions stored in tocEntries and
	 * compared in findChapter.
	 */
	PageCursor offsets;
	/**
	 * 1-based page numbers in the current window; in text format its first entry equals pageStart
	 * and its last equals cursor.
	 */
	private PageCursor pageOffsets;
	private PageCursor charOffsets;
	/**
	 * 1-based number of the last page read; used as an index into chapterIndex it points at where
	 * the next page starts.
	 */
	int cursor;
	/**
	 * One map per chapter title with keys percent, name, pos and offset, in file order.
	 */
	List<Map<String, Object>> tocEntries;
	private FileInputStream input;
	public Bitmap image;

	private boolean opened;
	private Vector<String> metaStrings;
	/**
	 * 256-byte scratch space shared by every read helper and every string record, which is why
	 * readRecord rejects longer payloads.
	 */
	private ByteBuffer buffer;
	long markerPos;
	/**
	 * Position just after the chapter-title record; parseBlocks returns here at the end of open()
	 * so page reading starts past the header.
	 */
	long savedPos;

	EpubChapterProvider() {
		this.opened = false;
		this.format = 0;
		this.image = null;
	}

	/**
	 * Each read helper clears the shared buffer, reads a fixed number of bytes at the shared
	 * position and decodes them with the buffer's byte order; on IOException the initial sentinel
	 * value is returned.
	 */
	private byte readByte() {
		byte inum = -1;
		try {
			((Buffer) this.buffer).clear();
			this.input.read(this.buffer.array(), 0, 1);
			((Buffer) this.buffer).limit(1);
			inum = this.buffer.get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inum;
	}

	private char readChar() {
		char inum = '\0';
		try {
			((Buffer) this.buffer).clear();
			this.input.read(this.buffer.array(), 0, 2);
			((Buffer) this.buffer).limit(2);
			inum = this.buffer.getChar();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inum;
	}

	/**
	 * Walks consecutive '#' blocks from the current position. A block header is '#', an id, a
	 * count byte and a length byte that includes those 5 header bytes, so a length byte of 25
	 * leaves 20 payload bytes. With stopAfterFirst true (from open) the signature and format are
	 * checked first and each block's '$' records go to handleRecord; with false it stops on the
	 * first '$' and steps back over it for the caller. Returns 0 when the blocks end, -1 on a
	 * wrong signature, -2 for format 3 and -100 on a bad record length.
	 */
	private int parseBlocks(boolean stopAfterFirst) {
		int result = -1;
		if (stopAfterFirst) {
			// file signature
			if (this.readInt() != 0xDE9A9B89) {
				return result;
			}
			// The first block's id is read as a two-byte char, the same width as the short used
			// for later blocks.
			if (this.readByte() == '#') {
				final char saltLike = this.readChar();
				final short count = this.readUByte();
				final short length2 = (short) (this.readUByte() - 5);
				try {
					this.readRecord(saltLike, count, length2);
				} catch (IOException e) {
					e.printStackTrace();
					return -100;
				}
				if (this.format == 3) {
					return -2;
				}
			}
		}
		byte startBlock = this.readByte();
		while (true) {
			if (startBlock == '#') {
				final short id = this.readShort();
				final short idCount = this.readUByte();
				final short idLength = (short) (this.readUByte() - 5);
				try {
					this.readRecord(id, idCount, idLength);
				} catch (IOException e) {
					e.printStackTrace();
					result = -100;
					break;
				}
				// Block 129 met while reading pages ends the walk right after its header; block 12
				// sends the position back to savedPos and ends it.
				if (id != 129 || stopAfterFirst) {
					if (id != 12) {
						startBlock = this.readByte();
						// Each '$' record is the '$' byte, a tag and a length, 9 bytes in all, and
						// the length counts those 9 bytes: a length of 29 passes 20 to
						// handleRecord.
						while (startBlock == '$') {
							if (!stopAfterFirst) {
								// Rewinds over the '$' so readText or readPage reads it as the
								// start of a page.
								this.skip(-1L);
								break;
							}
							final long tag = this.readUInt();
							final long length3 = this.readUInt();
							final boolean recordHandled = this.handleRecord(id, tag, length3 - 9L);
							if (recordHandled) {
								startBlock = this.readByte();
								continue;
							}
							// A refused record is left unread: stepping back 9 bytes puts the
							// position on its '$', and -1 ends this loop.
							this.skip(-9L);
							startBlock = -1;
						}
						// Back to the outer check: a '#' in startBlock starts the next block,
						// anything else ends the walk with 0.
						continue;
					}
					this.seek(this.savedPos);
				}
			}
			// After the header walk the position returns to savedPos, set when the chapter-title
			// record was read.
			if (stopAfterFirst && this.savedPos != this.position2()) {
				this.seek(this.savedPos);
			}
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * Scans the bytes as 16-bit units with the low byte first, rewrites each unit equal to 8233 in
	 * place to the unit 10, and returns the byte offset of the first zero unit, or the full length
	 * if none: for bytes 41 00 42 00 00 00 it returns 4.
	 */
	private int findStringEnd(final byte[] stringBuffer) {
		final int len = stringBuffer.length;
		for (int position = 0; position + 1 < len; position += 2) {
			final short word = (short) (stringBuffer[position + 1] << 8 | stringBuffer[position]);
			if (word == 8233) {
				stringBuffer[position] = 10;
				stringBuffer[position + 1] = 0;
			} else {
				if (word == 0) {
					return position;
				}
				continue;
			}
		}
		return len;
	}

	/**
	 * Moves the shared position by distance, negative to step back, and returns the new position,
	 * or -1 if the channel failed.
	 */
	private long skip(final long distance) {
		long pos = -1L;
		try {
			pos = this.channel.position();
			this.channel.position(pos + distance);
			pos = this.channel.position();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pos;
	}

	/**
	 * Creates the shared provider on first use; after release() the next call builds a fresh one
	 * with no file open.
	 */
	public static EpubChapterProvider getInstance() {
		if (EpubChapterProvider.instance == null) {
			EpubChapterProvider.instance = new EpubChapterProvider();
		}
		return EpubChapterProvider.instance;
	}

	private short readShort() {
		short inum = -1;
		try {
			((Buffer) this.buffer).clear();
			this.input.read(this.buffer.array(), 0, 2);
			((Buffer) this.buffer).limit(2);
			inum = this.buffer.getShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inum;
	}

	public static void release() {
		if (EpubChapterProvider.instance != null) {
			EpubChapterProvider.instance.releaseResources();
		}
		EpubChapterProvider.instance = null;
	}

	/**
	 * Reads one header record whose payload is length bytes. Types 2 to 8 are UTF-16LE strings
	 * appended to metaStrings in file order, so getTitle's index 0 and fillDetail's indexes 1 and
	 * 5 depend on that order; type 1 sets format and lastChar; types 10, 11 and 129 to 132 read
	 * one unsigned 32-bit value. Payload left unread, including all of an unknown type's, is
	 * skipped so the next block starts in place.
	 */
	private void readRecord(final int recordType, final short position,
			final short length) throws IOException {
		short consumed = 0;
		// A negative length comes from a length byte under 5; the upper bound keeps string
		// payloads inside the shared buffer.
		if (length < 0 || length > this.buffer.capacity()) {
			throw new IOException("Invalid record length: " + length);
		}
		if (this.metaStrings == null) {
			this.metaStrings = new Vector<String>(7);
		}
		switch (recordType) {
		case 1: {
			this.format = this.readUByte();
			this.lastChar = this.readChar();
			consumed = length;
			break;
		}
		case 3: {
			final byte[] stringBuffer = this.buffer.array();
			this.input.read(stringBuffer, 0, length);
			final String metaInfo = new String(stringBuffer, 0, length,
					"UTF-16LE");
			this.metaStrings.add(metaInfo);
			consumed = length;
			break;
		}
		case 4: {
			final byte[] stringBuffer = this.buffer.array();
			this.input.read(stringBuffer, 0, length);
			final String metaInfo = new String(stringBuffer, 0, length,
					"UTF-16LE");
			this.metaStrings.add(metaInfo);
			consumed = length;
			break;
		}
		case 2: {
			final byte[] stringBuffer = this.buffer.array();
			this.input.read(stringBuffer, 0, length);
			final String metaInfo = new String(stringBuffer, 0, length,
					"UTF-16LE");
			this.metaStrings.add(metaInfo);
			consumed = length;
			break;
		}
		case 5: {
			final byte[] stringBuffer = this.buffer.array();
			this.input.read(stringBuffer, 0, length);
			final String metaInfo = new String(stringBuffer, 0, length,
					"UTF-16LE");
			this.metaStrings.add(metaInfo);
			consumed = length;
			break;
		}
		case 6: {
			final byte[] stringBuffer = this.buffer.array();
			this.input.read(stringBuffer, 0, length);
			final String metaInfo = new String(stringBuffer, 0, length,
					"UTF-16LE");
			this.metaStrings.add(metaInfo);
			consumed = length;
			break;
		}
		case 7: {
			final byte[] stringBuffer = this.buffer.array();
			this.input.read(stringBuffer, 0, length);
			final String metaInfo = new String(stringBuffer, 0, length,
					"UTF-16LE");
			this.metaStrings.add(metaInfo);
			consumed = length;
			break;
		}
		case 8: {
			final byte[] stringBuffer = this.buffer.array();
			this.input.read(stringBuffer, 0, length);
			final String metaInfo = new String(stringBuffer, 0, length,
					"UTF-16LE");
			this.metaStrings.add(metaInfo);
			consumed = length;
			break;
		}
		case 10: {
			this.coverOffset = this.readUInt();
			consumed = 4;
			break;
		}
		case 132:
		case 131:
		case 130:
		case 129: {
			this.sectionMarker = this.readUInt();
			consumed = 4;
			break;
		}
		case 11: {
			this.wordCount = this.readUInt();
			consumed = 4;
			break;
		}
		}
		if (consumed < length) {
			this.skip(length - consumed);
		}
	}

	/**
	 * Handles one '$' record of block id, whose length payload bytes start at the current
	 * position; returns false only for a 130 or 131 payload that would run past the end of the
	 * file.
	 */
	private boolean handleRecord(final short id, final long tag,
			final long length) {
		boolean ok = true;
		short imgKind = 0;
		switch (id) {
		case 129: {
			this.skip(length);
			break;
		}
		case 130: {
			// pick the image extension from the first two bytes of the data
			final char signature = this.peekChar();
			// Signature values map to IMAGE_EXTENSIONS index 1 (.jpg), 2 (.gif) and 3 (.png).
			if (signature == 0xD8FF) {
				imgKind = 1;
			} else if (signature == 0x4947) {
				imgKind = 2;
			} else if (signature == 0x5089) {
				imgKind = 3;
			}
			// The cover path is built from bookId, the book file's extension and the image
			// extension, so the same file with the same length reuses the cover written on an
			// earlier open.
			final FileNameParser fnp = new FileNameParser(this.filePath);
			final StringBuilder join1 = new StringBuilder(
					LayoutSettings.storagePath);
			final StringBuilder join2 = join1.append("/.Reader_Books")
					.append("/bookcover/").append(this.bookId).append("_cover_");
			final StringBuilder join3 = join2.append(fnp.getExtension())
					.append(EpubChapterProvider.IMAGE_EXTENSIONS[imgKind]);
			this.coverFilePath = join3.toString();
			if (!this.fitsInFile(length)) {
				this.coverFilePath = null;
				ok = false;
				break;
			}
			final File coverFile = new File(this.coverFilePath);
			// An existing cover file is not rewritten; its payload is just skipped below.
			if (!coverFile.exists()) {
				final long dataStart = this.position2();
				try {
					final File parentDir = new File(coverFile.getParent());
					parentDir.mkdirs();
					coverFile.createNewFile();
					final byte[] imgBuffer = new byte[(int) length];
					this.input.read(imgBuffer, 0, (int) length);
					final FileOutputStream fos = new FileOutputStream(coverFile);
					fos.write(imgBuffer);
					fos.flush();
					fos.close();
					// Reading the payload already moved past it, so no skip follows.
					break;
				} catch (Exception e) {
					this.coverFilePath = null;
					e.printStackTrace();
					// On failure the path is cleared and the position is set past the payload from
					// its recorded start, however much was read.
					this.seek(dataStart + length);
					break;
				}
			}
			this.skip(length);
			break;
		}
		case 131: {
			if (!this.fitsInFile(length)) {
				ok = false;
				break;
			}
			// The payload is a table of 32-bit offsets, one per chapter: a 40-byte payload gives
			// 10 entries.
			this.pageCount = (int) (length / 4L);
			if (this.pageCount > 0) {
				this.offsets = new PageCursor(this.pageCount);
				for (int i = 0; i < this.pageCount; ++i) {
					this.offsets.add(this.readInt());
				}
				// tocEntries is created here, so the title record that fills it must come after
				// this one.
				if (this.tocEntries == null) {
					this.tocEntries = new ArrayList<Map<String, Object>>(
							this.pageCount);
				}
				break;
			}
			break;
		}
		case 132: {
			// Only the record tagged with sectionMarker holds titles; each is a length byte plus
			// that many UTF-16LE bytes, and the n-th title is paired with half the n-th offsets
			// entry.
			if (this.sectionMarker == tag) {
				long consumed = 0L;
				while (consumed < length) {
					final short len = this.readUByte();
					++consumed;
					try {
						final byte[] buf = this.buffer.array();
						// A length byte is at most 255, so each title fits the 256-byte buffer.
						this.input.read(buf, 0, len);
						final String title = new String(buf, 0, len, "UTF-16LE");
						final Map<String, Object> entry = new HashMap<String, Object>();
						entry.put("percent", "0");
						entry.put("name", title);
						entry.put("pos",
								this.offsets.get(this.tocEntries.size()) / 2);
						entry.put("offset", 0);
						this.tocEntries.add(entry);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// consumed counts the length byte plus the title bytes: titles of 6 and 8
					// bytes give 7, then 16.
					consumed += len;
				}
				this.savedPos = this.position2();
				break;
			}
			this.skip(length);
			break;
		}
		default: {
			this.skip(length);
			break;
		}
		}
		return ok;
	}

	/**
	 * Reads two bytes and steps back two, so the next read sees the same bytes.
	 */
	private char peekChar() {
		char inum = '\0';
		try {
			((Buffer) this.buffer).clear();
			this.input.read(this.buffer.array(), 0, 2);
			this.skip(-2L);
			((Buffer) this.buffer).limit(2);
			inum = this.buffer.getChar();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inum;
	}

	/**
	 * Masks the signed int to an unsigned value from 0 to 4294967295, so -1 only signals an
	 * IOException.
	 */
	private long readUInt() {
		long num = -1L;
		try {
			((Buffer) this.buffer).clear();
			this.input.read(this.buffer.array(), 0, 4);
			((Buffer) this.buffer).limit(4);
			num = ((long) this.buffer.getInt() & 0xFFFFFFFFL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return num;
	}

	private long seek(final long pos) {
		long idx = -1L;
		try {
			this.channel.position(pos);
			idx = this.channel.position();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return idx;
	}

	/**
	 * Returns 0 to 255, or -1 on IOException.
	 */
	private short readUByte() {
		short snum = -1;
		try {
			((Buffer) this.buffer).clear();
			this.input.read(this.buffer.array(), 0, 1);
			((Buffer) this.buffer).limit(1);
			snum = (short) ((short) this.buffer.get() & 0xFF);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return snum;
	}

	private int readInt() {
		int inum = -1;
		try {
			((Buffer) this.buffer).clear();
			this.input.read(this.buffer.array(), 0, 4);
			((Buffer) this.buffer).limit(4);
			inum = this.buffer.getInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inum;
	}

	/**
	 * True when length is non-negative and no larger than the bytes left: with fileLength 1000 and
	 * position 990, lengths 0 to 10 pass. A failed position lookup always fails the test.
	 */
	private boolean fitsInFile(final long length) {
		final long pos = this.position2();
		return length >= 0L && pos >= 0L && length <= this.fileLength - pos;
	}

	private long position2() {
		long currPos = -1L;
		try {
			currPos = this.channel.position();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return currPos;
	}

	/**
	 * Clears per-book state and closes the previous stream before open() starts a new file; the
	 * cursors and lists are emptied but kept for reuse.
	 */
	private void reset() {
		this.markerPos = 0L;
		this.coverFilePath = null;
		this.lastChar = '\0';
		this.coverOffset = 0L;
		this.sectionMarker = 0L;
		this.wordCount = 0L;
		this.pageCount = 0;
		this.pageStart = 0;
		this.cursor = 0;
		this.offsets = null;
		if (this.metaStrings != null) {
			this.metaStrings.clear();
		}
		if (this.tocEntries != null) {
			this.tocEntries.clear();
		}
		if (this.pageOffsets != null) {
			this.pageOffsets.clear();
		}
		if (this.charOffsets != null) {
			this.charOffsets.clear();
		}
		if (this.chapterIndex != null) {
			this.chapterIndex.clear();
		}
		try {
			if (this.input != null) {
				this.input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns (first page in the window - 1) * 16384: page 3 gives 32768.
	 */
	public int getFirstPageOffset() {
		return (this.pageOffsets.get(0) - 1) * 16384;
	}

	/**
	 * Looks for the first chapter whose stored pos equals pos: returns -1 if none, -2 if found but
	 * name is null or shorter than 3 characters, otherwise 0.
	 */
	public int validateEntry(final int pos, final String name) {
		int idx = -1;
		final int count = this.tocEntries.size();
		for (int i = 0; i < count; ++i) {
			final Map<String, Object> entry = this.tocEntries.get(i);
			if (pos == ((Integer) entry.get("pos")).intValue()) {
				idx = ((name == null || name.length() < 3) ? -2 : 0);
				break;
			}
		}
		return idx;
	}

	/**
	 * Returns 0 on success, -1 if the file can't be opened or its signature is wrong, -2 for
	 * format 3 and -100 for a bad record length. bookId is the hex MD5 of the path followed by the
	 * file's length, so a changed length gives a new cover file name.
	 */
	public int open(final String fileFullPath) {
		int ret = -1;
		this.reset();
		this.filePath = fileFullPath;
		this.bookId = CryptoUtils.toHexString(CryptoUtils.md5((this.filePath
				+ new File(this.filePath).length()).getBytes()));
		try {
			this.input = new FileInputStream(this.filePath);
			this.channel = this.input.getChannel();
			this.fileLength = (int) this.channel.size();
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}
		if (this.pageOffsets == null) {
			this.pageOffsets = new PageCursor();
		}
		if (this.charOffsets == null) {
			this.charOffsets = new PageCursor();
		}
		if (this.chapterIndex == null) {
			this.chapterIndex = new PageCursor();
		}
		if (this.buffer == null) {
			this.buffer = ByteBuffer.allocate(256);
			this.buffer.order(null);
		}
		ret = this.parseBlocks(true);
		return ret;
	}

	/**
	 * The raw value from record type 11; fillDetail displays half of it.
	 */
	public long getWordCount() {
		return this.wordCount;
	}

	/**
	 * Same conversion as getFirstPageOffset for the window entry at index.
	 */
	public long getPageOffset(final int index) {
		return (this.pageOffsets.get(index) - 1) * 16384;
	}

	/**
	 * Null only before any record has been read; if the vector exists but is empty, Vector.get
	 * throws.
	 */
	public String getTitle() {
		if (this.metaStrings != null) {
			return this.metaStrings.get(0);
		}
		return null;
	}

	/**
	 * Reads page index, counted from 1, and returns its text, "true" for an image, or null.
	 * Outside the window pageStart..cursor, a page whose start is already in chapterIndex is read
	 * through readText(false); a later page is reached by walking whole records from the last
	 * known start, recording each start, then reading forward. Inside the window, forward rereads
	 * the page the same way, while backward reads nothing and returns index - pageStart as text:
	 * pageStart 3 and index 5 give "2".
	 */
	public String readPage(final int index, final boolean forward) {
		String final_b = null;
		if (index > this.cursor || index < this.pageStart) {
			if (index <= this.chapterIndex.size()) {
				this.pageOffsets.clear();
				// readText(false) reads the page before pageStart, so pageStart = index + 1 makes
				// it seek chapterIndex[index - 1]; index 3 seeks entry 2 and leaves pageStart at
				// 3.
				this.pageStart = index + 1;
				final_b = this.readText(false);
			} else {
				// With chapterIndex size 2 and index 5, the walk passes the records at entries 1,
				// 2 and 3, adds entries 2 and 3, and readText(true) then reads the record at entry
				// 4, which is page 5.
				this.cursor = this.chapterIndex.size() - 1;
				if (this.cursor >= 0) {
					this.seek(this.chapterIndex.get(this.cursor));
				} else {
					this.cursor = 0;
				}
				int i = this.cursor;
				while (i < index - 1) {
					byte mark = this.readByte();
					// A '#' between records is a block; parseBlocks(false) walks it and stops on
					// the next '$'.
					if (mark == 35) {
						this.skip(-1L);
						if (this.parseBlocks(false) == 0) {
							mark = this.readByte();
						}
					}
					if (mark != 36) {
						return null;
					}
					final long markerStart = this.position2() - 1L;
					++this.cursor;
					// Only starts not yet known are appended, keeping entry k as the start of
					// record k.
					if (this.cursor > this.chapterIndex.size()) {
						this.chapterIndex.add((int) markerStart);
					}
					// The tag is skipped; the length counts the 9 bytes already read, so length -
					// 9 lands on the next record.
					this.readUInt();
					final long length = this.readUInt();
					this.skip(length - 9L);
					++i;
				}
				this.pageOffsets.clear();
				final_b = this.readText(true);
			}
		} else {
			if (forward) {
				this.pageOffsets.clear();
				this.pageStart = index + 1;
				final_b = this.readText(false);
			} else {
				final_b = String.valueOf(index - this.pageStart);
			}
		}
		return final_b;
	}

	/**
	 * With forward true, reads the record at chapterIndex[cursor], or at the current position when
	 * that entry is not known yet, as the next page; with false, reads the page before pageStart.
	 * Format 1 payloads are inflated and decoded as UTF-16LE up to the first zero unit; format 2
	 * payloads become this.image and "true" is returned. Returns null when there is no earlier
	 * page, at the title record, on a byte that is not '$', when the payload runs past the file's
	 * end, or on a read failure.
	 */
	public String readText(final boolean forward) {
		String html = null;
		long markerStart = 0L;
		if (forward) {
			if (this.cursor < this.chapterIndex.size()) {
				this.seek(this.chapterIndex.get(this.cursor));
			}
			byte mark = this.readByte();
			if (mark == 35) {
				this.skip(-1L);
				if (this.parseBlocks(false) != 0) {
					return null;
				}
				mark = this.readByte();
			}
			if (mark != 36) {
				return null;
			}
			markerStart = this.position2() - 1L;
		} else {
			if (this.pageStart <= 1) {
				return null;
			}
			this.seek(this.chapterIndex.get(this.pageStart - 2));
			byte mark = this.readByte();
			if (mark == 35) {
				this.skip(-1L);
				if (this.parseBlocks(false) != 0) {
					return null;
				}
				mark = this.readByte();
			}
			if (mark != 36) {
				return null;
			}
		}
		final long pageNo = this.readUInt();
		long length = this.readUInt();
		length -= 9L;
		// The record tagged with sectionMarker holds chapter titles, not page content.
		if (this.sectionMarker == pageNo) {
			return null;
		}
		if (!this.fitsInFile(length)) {
			return null;
		}
		// For any other format nothing is read and html stays null, but the counters below are
		// still updated.
		if (this.format == 1) {
			final byte[] chunk = new byte[(int) length];
			try {
				this.input.read(chunk, 0, (int) length);
				final byte[] text = InflateUtil.inflate(chunk);
				final int charLength = this.findStringEnd(text);
				html = EncodingUtils.getString(text, 0, charLength, "UTF-16LE");
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else if (this.format == 2) {
			final byte[] imgData = new byte[(int) length];
			try {
				this.input.read(imgData, 0, (int) length);
				this.image = BitmapFactory.decodeByteArray(imgData, 0,
						(int) length);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				System.gc();
			}
			html = String.valueOf(true);
		}
		if (forward) {
			++this.cursor;
			if (this.format == 1) {
				// In text format the window grows at its end, so pageStart stays at its first
				// page; in image format the window is just the page read.
				this.pageOffsets.add(this.cursor);
				this.pageStart = this.pageOffsets.get(0);
			} else {
				this.pageStart = this.cursor;
			}
			// The first check stores this record's start when new; the second stores the next
			// record's start, markerStart + length + 9: a record at 1000 with length field 60
			// gives 1060.
			if (this.cursor > this.chapterIndex.size()) {
				this.chapterIndex.add((int) markerStart);
			}
			if (this.cursor + 1 > this.chapterIndex.size()) {
				this.chapterIndex
						.add((int) (markerStart + length + 8L + 1L));
			}
		} else {
			// Stepping back in text format puts the page at the window's front while cursor stays
			// at its last page; in image format the window becomes this page alone.
			--this.pageStart;
			if (this.format == 1) {
				this.pageOffsets.addFirst(this.pageStart);
				this.cursor = this.pageOffsets.last();
			} else {
				this.cursor = this.pageStart;
			}
		}
		return html;
	}

	/**
	 * Replaces position[0], a character position, with the index of the last chapter whose halved
	 * offset is not above it, or -1 before the first: with halved offsets 0, 100 and 250, 120
	 * gives 1 and 300 gives 2. A null position just returns the list; null comes back when no
	 * chapter table was read.
	 */
	public List<Map<String, Object>> findChapter(final int[] position) {
		if (this.pageCount > 0 && this.tocEntries != null) {
			int index = -1;
			int i = 0;
			for (; i < this.pageCount; ++i) {
				final int compPos = this.offsets.get(i) / 2;
				if (position != null && position[0] < compPos) {
					index = i - 1;
					break;
				}
			}
			if (position != null) {
				if (index == -1) {
					index = i - 1;
				}
				position[0] = index;
			}
			return this.tocEntries;
		}
		return null;
	}

	/**
	 * Same search as findChapter, but position must not be null, and the chapter's map is
	 * returned.
	 */
	public Map<String, Object> findChapterMap(final int[] position) {
		if (this.pageCount > 0 && this.tocEntries != null) {
			int index = -1;
			int i = 0;
			for (; i < this.pageCount; ++i) {
				final int compPos = this.offsets.get(i) / 2;
				if (position[0] < compPos) {
					index = i - 1;
					break;
				}
			}
			if (index == -1) {
				index = i - 1;
			}
			position[0] = index;
			// A place before the first chapter (an introduction) has no chapter.
			return index < 0 ? null : this.tocEntries.get(position[0]);
		}
		return null;
	}

	/**
	 * Copies header metadata into bi: the second and sixth string records become author and
	 * category, empty when absent, and the cover path serves as cover and icon. The shown word
	 * count is half the stored value, printed as is below 10000 and otherwise divided by 10000
	 * with two decimals and a suffix: a stored 50000 becomes 25000 and prints 2.50. metaStrings
	 * and tocEntries must already exist.
	 */
	public void fillDetail(final BookInfo bi) {
		final int metaStringCount = this.metaStrings.size();
		bi.author = (metaStringCount > 1) ? this.metaStrings.get(1) : "";
		bi.category = (metaStringCount > 5) ? this.metaStrings.get(5) : "";
		bi.status = "完本";
		bi.chapterCount = this.tocEntries.size();
		bi.coverPath = this.coverFilePath;
		bi.iconPath = this.coverFilePath;
		bi.title = this.getTitle();
		final long wordCountKilo = this.wordCount / 2L;
		if (wordCountKilo < 10000L) {
			bi.wordCount = String.valueOf(wordCountKilo);
		} else {
			bi.wordCount = String.format("%.2f万", wordCountKilo / 10000.0f);
		}
	}

	/**
	 * Same conversion for the window's last page.
	 */
	public int getLastPageOffset() {
		return (this.pageOffsets.last() - 1) * 16384;
	}

	/**
	 * Drops the chapter list, recycles the current page image and closes the stream; other state
	 * waits for reset() on the next open.
	 */
	public void releaseResources() {
		if (this.tocEntries != null) {
			this.tocEntries.clear();
			this.tocEntries = null;
		}
		if (this.image != null) {
			this.image.recycle();
			this.image = null;
		}
		try {
			if (this.input != null) {
				this.input.close();
				this.input = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the window's first page and keeps pageStart equal to the new first entry.
	 */
	public void rewind() {
		this.pageOffsets.removeAt(0);
		this.pageStart = this.pageOffsets.get(0);
	}

	/**
	 * Drops the window's last page and keeps cursor equal to the new last entry.
	 */
	public void seekToEnd() {
		final int offset = this.pageOffsets.size();
		this.pageOffsets.removeAt(offset - 1);
		this.cursor = this.pageOffsets.last();
	}
}
