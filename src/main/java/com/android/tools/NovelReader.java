/*
 * Opens a plain-text novel, works out its character set, cuts the file into byte blocks that end
 * on character boundaries, serves those blocks as pages through a sliding cursor window, and scans
 * them for chapter titles. open() must run first: it drops earlier state, sets charset,
 * contentStart and encodingMode, builds or loads the block list, and creates the cursors.
 * readPage, seekPage and seekToPosition then decode blocks through the shared stream and byte
 * buffer. startParsing and parseChapters fill the chapter list that getChapters, getChapterAt and
 * isAtChapterStart search. Both lists are cached in ReaderDataStore under cacheKey.
 */
package com.android.tools;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Holds one open file at a time; getInstance hands out one lazily created shared object and
 * releaseInstance closes and drops it.
 */
public class NovelReader {
	/**
	 * Blocks are built at twice this size (8192 bytes), and charBuffer is sized at four times it
	 * (16384 chars).
	 */
	static final int NORMAL_BLOCK_LEN = 4096;

	/**
	 * Window of block indices currently held as pages; readPage keeps cursorLow and cursorHigh
	 * equal to its first and last entries.
	 */
	private PageCursor cursor;
	private PageCursor auxCursor;

	private FileInputStream stream;
	private File file;
	private String filePath;
	/**
	 * Hex MD5 of the path joined with the file length, so a file whose size changes gets fresh
	 * cached blocks and chapters.
	 */
	private String cacheKey;
	/**
	 * Each entry maps "pos" to a Long byte offset and "len" to an Integer byte count;
	 * buildPageIndex makes them contiguous from contentStart to the end of the file.
	 */
	private List<Map<String, Object>> pageIndex;
	/**
	 * Each entry holds "pos" (Integer byte start of the block where the title was found), "offset"
	 * (character offset within that block's own decoded text), "percent" (always 0 here) and
	 * "name".
	 */
	List<Map<String, Object>> chapters;

	/**
	 * 8192-byte read buffer shared by every read in this class, so its contents are only good
	 * until the next read.
	 */
	private byte[] buffer;
	private char[] charBuffer;

	private String charset;

	/**
	 * Stream position after the latest read: during sniffing it marks how far detection has read,
	 * for .ucnovel files it is where the text begins, and during parsing it is the end of the
	 * current block.
	 */
	private long readOffset;
	private long chunkStart;
	/**
	 * Next pageIndex entry that loadChunk will read.
	 */
	private int chunkIndex;
	/**
	 * When not -1, open() takes this as encodingMode instead of sniffing, then resets it to -1.
	 */
	private int pendingMode = -1;
	/**
	 * Values returned by detectEncoding: 0 GB2312 or BIG5, 1 UTF-8 with BOM, 2 UTF-8 without BOM,
	 * 3 UTF-16LE, 4 UTF-16BE.
	 */
	private int encodingMode;
	/**
	 * Byte offset where the text starts, past a 3-byte or 2-byte BOM or past the .ucnovel header.
	 */
	private int contentStart;
	/**
	 * In parseChapters, 0 selects the stricter chapter patterns with a minimum title length of 3;
	 * any other value selects looser numbered patterns with a minimum length of 1.
	 */
	private int mode;

	/**
	 * Lowest and highest block indices in cursor; -1 means the window is empty, so any requested
	 * page counts as outside it.
	 */
	private int cursorHigh = -1;
	private int cursorLow = -1;
	private int scanMarkG = -1;
	private int scanMarkH = -1;

	private long fileLength;

	private boolean flagUnused = false;
	/**
	 * True while chapters are being parsed; clearing it during a parse makes parseChapters stop
	 * after the current block and return false.
	 */
	private boolean loading = false;
	/**
	 * Set when a parse finds loading already cleared; it suppresses the completion message in
	 * startParsing.
	 */
	private boolean cancelled = false;
	/**
	 * Sent one message when getChapters is called during a parse and another when startParsing
	 * finishes; it is dropped after the finish message.
	 */
	private Handler handler;
	private static NovelReader instance;

	public NovelReader() {
		mode = 0;
		fileLength = -1;

		cursorHigh = -1;
		cursorLow = -1;
		scanMarkG = -1;
		scanMarkH = -1;
		encodingMode = -1;
	}

	/**
	 * 检测是否为GBK/GB2312编码
	 */
	boolean isGbkEncoded(byte[] bytes) {
		// Scans up to the first zero byte, which callers write after the valid bytes. Each lead
		// byte 0xAA–0xF7 followed by a trail byte 0xA1–0xFE counts as a hit, and any other high
		// byte counts as an error. The result is false only when hits make up 60% or less of the
		// total; with no high bytes at all the result is true. Example: 3 hits and 2 errors give
		// 100*3/5 = 60, so false; 4 hits and 1 error give 80, so true.
		int len = bytes.length, i = 0, end = len;
		int gb_cnt = 0, err_cnt = 0;
		boolean isGbk = true;
		short b, b2;

		while (i < end) {
			b = (short) (bytes[i] & 0xFF);
			if (b == 0x00) {
				break;
			}

			// 判断是否为英文(1字节表示)
			if (b >> 7 == 0) {
				i++;
				continue;
			}

			// 0xA1 ~ 0xA9 范围的双字节
			if (b >= 0xA1 && b <= 0xA9) {
				// Lead bytes 0xA1–0xA9 consume a pair but count neither as hit nor as error.
				i += 2;
				continue;
			}

			if (b >= 0xA1 && b <= 0xF7) {
				b2 = (short) (bytes[i + 1] & 0xFF);
				if (b2 >= 0xA1 && b2 <= 0xFE) {
					gb_cnt++;
					i += 2;
					continue;
				}
			}
			// A high byte outside the lead range, or a lead byte with a bad trail byte, is an
			// error and still consumes two bytes.
			err_cnt++;
			i += 2;
		}
		if (gb_cnt + err_cnt > 0 && 100 * gb_cnt / (err_cnt + gb_cnt) <= 60) {
			isGbk = false;
		}
		return isGbk;
	}

	/**
	 * 检测是否为UTF8编码，返回0为UTF8，1为无法判断，2为非UTF8
	 */
	private int scoreUtf8(byte[] b) {
		// Stops at the first zero byte. For each lead byte it counts the leading one bits, minus
		// one, as the number of continuation bytes expected; a lone 10xxxxxx byte as lead returns
		// 2 at once. utf8_ch_cnt_2 marks a 3-byte sequence and utf8_cont_byte_num counts the
		// completed ones. Example: E4 B8 AD gives 3 ones, so 2 continuations; after AD one 3-byte
		// character is counted, no sequence is left open and a high byte was seen, so the result
		// is 0. Pure ASCII gives 1.
		boolean isAscii = true;
		int utf8_result = 1, utf8_cont_byte_num = 0, utf8_cont_len = 0, utf8_ch_cnt_2 = 0;
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0) {
				break;
			}
			if (isAscii && (b[i] & 0x80) != 0) {
				isAscii = false;
			}
			if (utf8_cont_len == 0) {
				if ((b[i] & 0x80) != 0) {
					int tmp = b[i];
					// 计算前导为1的个数保持在utf8_cont_len
					do {
						utf8_cont_len++;
						tmp <<= 1;
					} while ((tmp & 0x80) != 0);
					// The count includes the lead byte itself, so it is reduced to continuation
					// bytes only.
					utf8_cont_len--;
					if (utf8_cont_len == 0) {
						return 2;
					} else if (utf8_cont_len == 2) {
						utf8_ch_cnt_2 = 1;
					} else {
						utf8_ch_cnt_2 = 0;
					}
				}
			} else {
				if ((b[i] & 0xC0) == 0x80) {
					utf8_cont_len--;
					if (utf8_cont_len == 0) {
						if (utf8_ch_cnt_2 != 0) {
							utf8_cont_byte_num++;
						}
					}
				} else {
					// Leaves utf8_cont_len above zero, which the check after the loop then treats
					// as non-UTF-8 unless two 3-byte characters have already completed.
					break;// 出现后续字节错误，认为编码不是UTF8
				}
			}
		}
		// 末尾UTF8字符尚未结束，认为编码不是UTF8
		if (utf8_cont_len > 0 && utf8_cont_byte_num < 2) {
			utf8_result = 2;
		} else {
			if (!isAscii) {
				utf8_result = 0;
			}
		}
		return utf8_result;
	}

	/**
	 * 检测是否为UTF8编码
	 */
	public static boolean isValidUtf8(byte[] mbcs, int offset, int size) {
		// Runs the same state machine as scoreUtf8 over mbcs[offset, offset+size), without
		// stopping at zero bytes. It returns true only when a high byte was seen and the scan
		// either ended with no sequence open or completed at least two 3-byte characters; pure
		// ASCII gives false.
		boolean isValid = false;
		boolean isPureUtf8 = true;
		int utf8_cont_byte_num = 0, utf8_cont_len = 0, utf8_ch_cnt_2 = 0;
		for (int i = offset; i < offset + size; i++) {
			byte ch = mbcs[i];
			if (isPureUtf8 && (ch & 0x80) != 0) {
				isPureUtf8 = false;
			}
			if (utf8_cont_len == 0) {
				if ((ch & 0x80) != 0) {
					int tmp = ch;
					// 计算前导为1的个数保持在utf8_cont_len
					do {
						utf8_cont_len++;
						tmp <<= 1;
					} while ((tmp & 0x80) != 0);
					utf8_cont_len--;
					if (utf8_cont_len == 0) {
						return false;
					} else if (utf8_cont_len == 2) {
						utf8_ch_cnt_2 = 1;
					} else {
						utf8_ch_cnt_2 = 0;
					}
				}
			} else {
				if ((ch & 0xC0) == 0x80) {
					utf8_cont_len--;
					if (utf8_cont_len == 0) {
						if (utf8_ch_cnt_2 != 0) {
							utf8_cont_byte_num++;
						}
					}
				} else {
					break;// 出现后续字节错误，认为编码不是UTF8
				}
			}
		}
		// 末尾UTF8字符尚未结束，认为编码不是UTF8
		if (utf8_cont_len <= 0 || utf8_cont_byte_num >= 2) {
			if (!isPureUtf8) {
				isValid = true;
			}
		}

		return isValid;
	}

	/**
	 * 检测文件编码方式
	 */
	private int detectEncoding(byte[] c) {
		// Checks BOMs first, then scores the initial bytes. When they are undecided (no high byte
		// seen yet), it keeps reading 500-byte pieces from the stream at its current position
		// until a high byte settles the question; reaching end of file means UTF-8 (mode 2). It
		// needs c to hold at least three bytes and returns the encodingMode value, setting charset
		// and contentStart on the way.
		int h = 1;
		if (c[0] == (byte) 0xEF && c[1] == (byte) 0xBB && c[2] == (byte) 0xBF) { // UTF-8
			contentStart = 3;
			charset = "UTF-8";
		} else if (c[0] == (byte) 0xFF && c[1] == (byte) 0xFE) {
			contentStart = 2;
			charset = "UTF-16LE";
			h = 3;
		} else if (c[0] == (byte) 0xFE && c[1] == (byte) 0xFF) {
			contentStart = 2;
			charset = "UTF-16BE";
			h = 4;
		} else {
			contentStart = 0;
			int scoreResult = scoreUtf8(c);

			// 初始文件编码判断为UTF8
			if (scoreResult == 0) {
				charset = "UTF-8";
				h = 2;
			}
			// 初始文件编码未能判断，继续读取后面的内容
			else if (scoreResult == 1) {
				do {

					int byteCount = 500;
					if (fileLength - readOffset < 500) {
						byteCount = (int) (fileLength - readOffset);
						if (byteCount <= 0) {
							charset = "UTF-8";
							return 2;
						}
					}

					try {
						byteCount = stream.read(buffer, 0, byteCount);
						// The zero byte marks the end for scoreUtf8 and isGbkEncoded, because the
						// buffer still holds older bytes past byteCount.
						buffer[byteCount] = 0;
						readOffset = stream.getChannel().position();
					} catch (IOException e) {
						e.printStackTrace();
						// A read failure falls back to GB2312 with mode 0.
						charset = "GB2312";
						return 0;
					}
					scoreResult = scoreUtf8(buffer);
					// 判断为UTF8编码
					if (scoreResult == 0) {
						charset = "UTF-8";
						h = 2;
						break;
					}
					// 仍未能判断
					else if (scoreResult == 1) {
						// continue in this do-while jumps to the always-true condition, so the
						// next 500 bytes are read.
						continue;
					} else {
						if (isGbkEncoded(buffer)) {
							charset = "GB2312";
						} else {
							charset = "BIG5";
						}
					}

					break;
				} while (true);
				// h still 1 here means the loop ended on a non-UTF-8 verdict, so the mode becomes
				// 0.
				if (h == 1) {// 检测为GB2312/BIG5编码
					h = 0;
				}
			} else {
				h = 0;
				if (isGbkEncoded(c)) {
					charset = "GB2312";
				} else {
					charset = "BIG5";
				}
			}
		}
		return h;
	}

	/**
	 * 根据先前的编码方式检测编码
	 */
	private void detectEncodingByMode(byte[] c) {
		// Trusts the supplied encodingMode and only looks at the first bytes to set contentStart.
		// Modes 1 and 2 become 2 when no BOM is present. Modes 3 and 4 always skip 2 bytes and
		// default to little-endian unless FE FF starts the file. Any other mode reruns the GBK
		// test to choose between GB2312 and BIG5.
		switch (encodingMode) {
		case 1:
		case 2:
			charset = "UTF-8";
			if (c[0] == (byte) 0xEF && c[1] == (byte) 0xBB
					&& c[2] == (byte) 0xBF) {
				contentStart = 3;
			} else {
				contentStart = 0;
				encodingMode = 2;
			}
			break;
		case 3:
		case 4:
			contentStart = 2;
			charset = "UTF-16LE";
			if (c[0] == (byte) 0xFE && c[1] == (byte) 0xFF) {
				charset = "UTF-16BE";
				encodingMode = 4;
			}
			break;
		default:
			contentStart = 0;
			if (isGbkEncoded(c)) {
				charset = "GB2312";
			} else {
				charset = "BIG5";
			}
			break;
		}
	}

	/**
	 * 判断是否为断句字符
	 */
	public static boolean isSentenceEnd(char ch) {
		return (ch == ',' || ch == '，' || ch == '。' || ch == '？' || ch == '！'
				|| ch == '”' || ch == '…' || ch == '.' || ch == '?' || ch == '!' || ch == '"');
	}

	/**
	 * 判断是否为章节名的分隔符
	 */
	public static boolean isTitleSeparator(char ch) {
		return (ch == ' ' || ch == '\u3000' || ch == '\u2014' || ch == '-' || ch == '：'
				|| ch == '】' || ch == '）' || ch == ':' || ch == ']'
				|| ch == ')');
	}

	/**
	 * 判断是否为同一章节
	 * 
	 * @param titleA : a chapter title
	 * @param titleB : another chapter title
	 * @param rangeA : chapter number range found in titleA by ChapterRules
	 * @param rangeB : chapter number range found in titleB by ChapterRules
	 * @returns if titleA and titleB belong to same chapter
	 * 
	 */
	public static boolean isSameChapterTitle(String titleA, String titleB,
			int[] rangeA, int[] rangeB, int mode) {
		// Returns true only when titleB is given, the number spans match ignoring case, and the
		// prefixes before them are not both valid and different. The tails that
		// ChapterRules.extractMatch takes after the numbers must also agree; when extractMatch
		// yields nothing, a final 上, 中 or 下 on titleA must equal titleB's last character. After
		// that, mode 0 accepts outright, while other modes also need one raw tail to contain the
		// other. Example: if extractMatch yields nothing for either title, "第十章上" and "第十章下"
		// differ in their last character, so the result is false.
		boolean result = false;

		if (titleB != null) {// 章节号与上一标题一致时继续比较
			if (titleA.substring(rangeA[0], rangeA[1]).equalsIgnoreCase(
					titleB.substring(rangeB[0], rangeB[1]))) {
				String prefixA = titleA.substring(0, rangeA[0]);
				String prefixB = titleB.substring(0, rangeB[0]);
				if (!(StringUtils.isValid(prefixA)
						&& StringUtils.isValid(prefixB) && !StringUtils.isEquivalent(
						prefixA, prefixB))) {

					String tailA = titleA.substring(rangeA[1]);
					String tailB = titleB.substring(rangeB[1]);

					// 检测章节号后面部分
					tailA = ChapterRules.getInstance().extractMatch(tailA);
					tailB = ChapterRules.getInstance().extractMatch(tailB);
					if (tailA.length() > 0) {
						if (!tailA.equalsIgnoreCase(tailB)) {
							return false;
						}
					} else {
						tailA = titleA.substring(titleA.length() - 1,
								titleA.length());
						if ("上中下".contains(tailA)
								&& !tailA.equalsIgnoreCase(titleB.substring(
										titleB.length() - 1, titleB.length()))) {
							return false;
						}
					}

					// 章节号后面部分互相包含则认为是同一章
					if (mode != 0) {
						tailA = titleA.substring(rangeA[1]);
						tailB = titleB.substring(rangeB[1]);

						if (tailA.length() > tailB.length()) {
							result = tailA.contains(tailB);
						} else {
							result = tailB.contains(tailA);
						}
					} else {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Assembles a little-endian 32-bit int from four bytes at p; bytes 0F 00 00 00 give 15.
	 */
	public static int readLeInt(byte[] b, int p) {
		return (b[p] & 255) | (b[p + 1] & 255) << 8 | (b[p + 2] & 255) << 16
				| (b[p + 3] & 255) << 24;
	}

	/**
	 * Needs a ".ucnovel" name, more than 19 bytes and a first little-endian int of 15. From byte
	 * 27 it skips one length-prefixed field, then repeatedly skips 12 bytes plus a length-prefixed
	 * field. The first length outside 1..254 ends the walk: readOffset and the stream move back to
	 * the start of that length field and the method returns true. Short reads or a bad first
	 * length give false.
	 */
	private boolean isUcnovelFormat() {
		boolean result = false;
		if (this.filePath.toLowerCase().endsWith(".ucnovel") && this.fileLength > 19) {
			try {
				this.stream.read(this.buffer, 0, 19);
				if (readLeInt(this.buffer, 0) == 15) {
					FileChannel filechannel = this.stream.getChannel();
					for (int i = 0;; i++) {
						int k;
						if (i == 0) {
							filechannel.position(27L);
							k = 4;
							if (this.stream.read(this.buffer, 0, k) < k) {
								return result;
							}
							k = readLeInt(this.buffer, 0);
							if (k < 0 || filechannel.position() + k > this.fileLength) {
								return result;
							}
							filechannel.position(filechannel.position() + k);
						} else {
							filechannel.position(filechannel.position() + 12L);
							k = 4;
							if (this.stream.read(this.buffer, 0, k) < k) {
								return result;
							}
							k = readLeInt(this.buffer, 0);
							if (k >= 255 || k <= 0) {
								this.readOffset = filechannel.position() - 4;
								filechannel.position(this.readOffset);
								return true;
							}
							filechannel.position(filechannel.position() + k);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public int getMode() {
		return mode;
	}

	public long getFileLength() {
		return fileLength;
	}

	/**
	 * Takes a block index into pageIndex and returns that block's byte start; an index past the
	 * end gives fileLength, and a negative index or no index gives 0.
	 */
	public long getChapterOffset(int chapterIndex) {
		long offset = 0;
		if (pageIndex != null && chapterIndex >= 0) {
			if (chapterIndex >= pageIndex.size()) {
				offset = fileLength;
			} else {
				Map<String, Object> blockInfo = pageIndex.get(chapterIndex);
				offset = (Long) blockInfo.get("pos");
			}
		}
		return offset;
	}

	public PageCursor getCursor() {
		return cursor;
	}

	/**
	 * A target outside [cursorLow, cursorHigh] clears the window and reads only that block.
	 * cursorHigh is set one below the target, or cursorLow one above, so readPage lands on it; for
	 * example, with window 5..7, seeking 9 sets cursorHigh 8 and readPage(true) reads 9. Inside
	 * the window, forward rereads the block as a fresh window, and otherwise the method returns an
	 * Integer holding the target's place in the window (6 in window 5..7 gives 1). It returns null
	 * for an index out of range.
	 */
	public Object seekPage(int pageIndex, boolean forward) {
		Object result = null;
		if (this.pageIndex != null && pageIndex < this.pageIndex.size()
				&& pageIndex >= 0) {
			if (pageIndex > cursorHigh || pageIndex < cursorLow) {
				if (pageIndex > cursorHigh) {
					cursor.clear();
					cursorHigh = pageIndex - 1;
					result = readPage(true);
				} else {
					cursor.clear();
					cursorLow = pageIndex + 1;
					result = readPage(false);
				}
			} else if (forward) {
				cursor.clear();
				cursorLow = pageIndex + 1;
				result = readPage(false);
			} else {
				result = new Integer(pageIndex - cursorLow);
			}
		}
		return result;
	}

	/**
	 * next=true reads block cursorHigh+1 and appends it to the window; false reads block
	 * cursorLow-1 and prepends it. Either way the opposite bound is resynced from cursor. The
	 * method returns null at either end of the file and otherwise returns the block decoded with
	 * charset.
	 */
	public String readPage(boolean next) {
		String result = null;
		if (next) {
			if (cursorHigh < this.pageIndex.size() - 1) {
				cursorHigh++;
				Map<String, Object> blockInfo = this.pageIndex
						.get(cursorHigh);
				long pos = ((Long) blockInfo.get("pos")).longValue();
				int len = ((Integer) blockInfo.get("len")).intValue();
				try {
					stream.getChannel().position(pos);
					len = stream.read(buffer, 0, len);
				} catch (IOException e) {
					e.printStackTrace();
				}
				result = EncodingUtils.getString(buffer, 0, len, charset);
				cursor.add(cursorHigh);
				cursorLow = cursor.get(0);
			}
		} else if (cursorLow > 0) {
			cursorLow--;
			Map<String, Object> blockInfo = this.pageIndex
					.get(cursorLow);
			long pos = ((Long) blockInfo.get("pos")).longValue();
			int len = ((Integer) blockInfo.get("len")).intValue();
			try {
				stream.getChannel().position(pos);
				len = stream.read(buffer, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = EncodingUtils.getString(buffer, 0, len, charset);
			cursor.addFirst(cursorLow);
			cursorHigh = cursor.last();
		}
		return result;
	}

	/**
	 * While parsing it notifies the handler and returns null. With chapters in memory and pos null
	 * it returns the list. With pos as {byte position, char offset}, it finds the last chapter
	 * that starts at or before that point and writes its index into pos[0]. The search starts from
	 * a proportional guess, for example p 50000 of 200000 bytes with 40 chapters gives index 10,
	 * then walks forward or back. With no chapters in memory it loads the list from
	 * ReaderDataStore.
	 */
	public List<Map<String, Object>> getChapters(int[] pos) {
		List<Map<String, Object>> result;
		if (loading) {
			if (handler != null) {
				handler.sendEmptyMessage(34567890);
			}
			result = null;
		} else {
			if (chapters != null && chapters.size() > 0) {
				if (pos == null) {
					result = chapters;
				} else {
					int p = pos[0], o = pos[1];
					int index = (int) (p * 1.0f / fileLength * chapters.size());
					Map<String, Object> chapter = chapters.get(index);
					int pos2 = (Integer) chapter.get("pos");
					int offset2 = (Integer) chapter.get("offset");
					boolean forward = false;
					if (p == pos2) {
						if (o >= offset2) {
							forward = true;
							index++;
						} else if (o < offset2) {
							index--;
						} else {
							forward = true;
						}
					} else if (p > pos2) {
						index++;
						forward = true;
					} else {
						index--;
					}
					// Walks forward to the first chapter strictly after (p, o), then steps back
					// one to the chapter containing it.
					if (forward) {
						while (index < chapters.size()) {
							chapter = chapters.get(index);
							pos2 = (Integer) chapter.get("pos");
							offset2 = (Integer) chapter.get("offset");
							if ((pos2 == p && offset2 > o) || pos2 > p) {
								break;
							} else {
								index++;
							}
						}
						index--;
					} else {
						while (index >= 0) {
							chapter = chapters.get(index);
							pos2 = (Integer) chapter.get("pos");
							offset2 = (Integer) chapter.get("offset");
							if ((pos2 == p && offset2 <= o) || pos2 < p) {
								break;
							} else {
								index--;
							}
						}
						// A position before the first chapter maps to chapter 0.
						if (index < 0) {
							index = 0;
						}
					}
					pos[0] = index;
					result = chapters;
				}
			} else {
				chapters = ReaderDataStore.loadTxtContents(cacheKey, pos);
				result = chapters;
			}
		}
		return result;
	}

	/**
	 * Uses the same proportional guess and walk as getChapters but returns the chapter map,
	 * writing its index into pos[0]. It returns null while parsing, when there are no chapters, or
	 * when the walk back finds no chapter at or before the position.
	 */
	public Map<String, Object> getChapterAt(int[] pos) {
		Map<String, Object> result;
		if (loading || (chapters != null && chapters.size() > 0) == false) {
			result = null;
		} else {
			int p = pos[0], o = pos[1];
			int index = (int) (p * 1.0f / fileLength * chapters.size());
			Map<String, Object> chapter = chapters.get(index);
			int pos2 = (Integer) chapter.get("pos");
			int offset2 = (Integer) chapter.get("offset");
			boolean forward = false;
			if (p == pos2) {
				if (o >= offset2) {
					forward = true;
					index++;
				} else if (o < offset2) {
					index--;
				} else {
					forward = true;
				}
			} else if (p > pos2) {
				index++;
				forward = true;
			} else {
				index--;
			}
			if (forward) {
				while (index < chapters.size()) {
					chapter = chapters.get(index);
					pos2 = (Integer) chapter.get("pos");
					offset2 = (Integer) chapter.get("offset");
					if ((pos2 == p && offset2 > o) || pos2 > p) {
						break;
					} else {
						index++;
					}
				}
				index--;
			} else {
				while (index >= 0) {
					chapter = chapters.get(index);
					pos2 = (Integer) chapter.get("pos");
					offset2 = (Integer) chapter.get("offset");
					if ((pos2 == p && offset2 <= o) || pos2 < p) {
						break;
					} else {
						index--;
					}
				}
			}
			if (index < 0) {
				result = null;
			} else {
				pos[0] = index;
				result = chapters.get(pos[0]);
			}
		}
		return result;
	}

	/**
	 * True once the window's last block is the final block of the file.
	 */
	public boolean isAtEnd() {
		return cursor != null && cursor.size() > 0 && pageIndex != null
				&& cursor.last() >= pageIndex.size() - 1;
	}

	/**
	 * Asks whether (p1, o1) is exactly the start of some chapter. A leading "扉页" entry is taken
	 * out first so the inserted cover entry never matches, then put back after the search. The
	 * search starts at the proportional guess and walks toward the position, stopping at the first
	 * chapter on or past it.
	 */
	public boolean isAtChapterStart(int p1, int o1) {
		boolean result;
		if (loading || (chapters != null && chapters.size() > 0) == false) {
			result = false;
		} else {
			Map<String, Object> cover = null;
			if (((String) chapters.get(0).get("name"))
					.equalsIgnoreCase("扉页")) {
				cover = chapters.remove(0);
			}
			if (chapters.size() > 0) {
				boolean forward_search = false;
				int index = (int) (p1 * 1.0f / fileLength * chapters.size());
				Map<String, Object> chapter = chapters.get(index);
				int pos2 = (Integer) chapter.get("pos");
				int offset2 = (Integer) chapter.get("offset");
				boolean isStart = false;
				if (p1 == pos2) {
					if (o1 <= offset2) {
						if (o1 < offset2) {
							isStart = false;
						} else {
							isStart = true;
						}
					} else {
						forward_search = true;
					}
				} else if (p1 > pos2) {
					forward_search = true;
				}
				if (!isStart) {
					if (forward_search) {
						while (index < chapters.size()) {
							chapter = chapters.get(index);
							pos2 = (Integer) chapter.get("pos");
							offset2 = (Integer) chapter.get("offset");
							if (pos2 >= p1) {
								if (pos2 == p1) {
									if (offset2 >= o1) {
										if (offset2 == o1) {
											isStart = true;
										}
										break;
									}
								} else {
									break;
								}
							}
							index++;
						}
					} else {
						while (index >= 0) {
							chapter = chapters.get(index);
							pos2 = (Integer) chapter.get("pos");
							offset2 = (Integer) chapter.get("offset");
							if (pos2 <= p1) {
								if (pos2 == p1) {
									if (offset2 <= o1) {
										if (offset2 == o1) {
											isStart = true;
										}
										break;
									}
								} else {
									break;
								}
							}
							index--;
						}
					}
				}
				if (cover != null) {
					chapters.add(0, cover);
				}
				result = (isStart);
			} else {
				result = false;
			}
		}
		return result;
	}

	public boolean open(String filePath) {
		boolean result = false;

		// Everything from a previous file, stream included, is released before the new one is set
		// up.
		releaseResources();
		this.filePath = filePath;
		this.file = new File(this.filePath);
		// The key uses the length at open time, so cached blocks and chapters belong to that exact
		// size.
		cacheKey = CryptoUtils.toHexString(CryptoUtils.md5((this.filePath + new File(this.filePath).length()).getBytes()));

		try {
			stream = new FileInputStream(this.file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return result;
		}

		fileLength = file.length();
		if (buffer == null) {
			buffer = new byte[8192];
		}

		// A .ucnovel file is read as UTF-8 from the text start that isUcnovelFormat left in
		// readOffset.
		if (isUcnovelFormat()) {
			if (pendingMode == -1) {
				encodingMode = 1;
			} else {
				encodingMode = pendingMode;
				pendingMode = -1;
			}
			charset = "UTF-8";
			contentStart = (int) readOffset;
		} else {
			// Sniffs at most 512 bytes from position 0, since isUcnovelFormat may have moved the
			// stream; the zero byte written after them stays inside the 8192-byte buffer.
			int rl = (fileLength < 512) ? (int) fileLength : 512;

			try {
				FileChannel fc = stream.getChannel();
				fc.position(0);
				rl = stream.read(buffer, 0, rl);
				buffer[rl] = 0;
				readOffset = fc.position();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return result;
			}
			if (pendingMode == -1) {
				encodingMode = detectEncoding(buffer);
			} else {
				encodingMode = pendingMode;
				pendingMode = -1;
				detectEncodingByMode(buffer);
			}
		}
		// Must follow detection, because block cutting depends on encodingMode, charset and
		// contentStart.
		buildPageIndex();

		// Resets the window so the first seekPage treats every page as outside it.
		cursorHigh = -1;
		cursorLow = -1;

		if (cursor == null) {
			cursor = new PageCursor();
		}

		if (auxCursor == null) {
			auxCursor = new PageCursor();
		}

		return true;
	}

	/**
	 * 根据当前的页数或者阅读的进度位置定位到可以阅读的页码
	 */
	public boolean seekToPosition(Object[] location) {
		// location holds {byte position, char offset} and is rewritten to {block index, char
		// offset in that block}. The search finds the last block starting at or before pos: a
		// block above pos steps down, otherwise it steps up to the first block above pos. Example:
		// blocks at 0, 8192 and 16384 in a 24576-byte file with pos 10000 guess index 1, step to
		// 2, then settle on 1. The bytes from 8192 to 10000 are then decoded and their character
		// count added to the offset.
		if (pageIndex != null && pageIndex.size() > 0 && location != null) {
			int pos = (Integer) location[0];
			int offset = (Integer) location[1];
			boolean descending = false;
			int idx = (int) (pos * 1.0f / fileLength * pageIndex.size());
			if (idx >= pageIndex.size()) {
				idx = pageIndex.size() - 1;
			}
			if ((Long) pageIndex.get(idx).get("pos") > pos) {
				descending = true;
				idx--;
			} else {
				idx++;
			}
			while (idx < pageIndex.size() && idx >= 0) {
				if ((Long) pageIndex.get(idx).get("pos") > pos) {
					if (descending) {
						idx--;
						continue;
					} else {
						break;
					}
				} else if (descending) {
					idx++;
					break;
				} else {
					idx++;
					continue;
				}
			}

			// A position at or before the first block's start maps to block 0 with the offset
			// unchanged.
			if (idx <= 0) {
				location[0] = 0;
				location[1] = offset;
				return true;
			}

			idx--;
			Map<String, Object> info = pageIndex.get(idx);
			long next_pos = (Long) info.get("pos");
			int len = (int) (pos - next_pos);
			int len2 = len;
			int off = offset;
			String text;
			if (len2 > 0) {
				try {
					stream.getChannel().position(next_pos);
					len2 = stream.read(buffer, 0, len2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				text = EncodingUtils.getString(buffer, 0, len2, charset);
				off += text.length();
			}
			// Only past 2630 characters, and when a later block exists, is the whole block decoded
			// to see whether the offset runs beyond it; if so the offset moves into the next
			// block, reduced by the characters between pos and that block's start.
			if (off > 2630 && idx < pageIndex.size() - 1) {
				len = (Integer) info.get("len");
				try {
					stream.getChannel().position(next_pos);
					len = stream.read(buffer, 0, len);
				} catch (Exception e) {
					e.printStackTrace();
				}
				text = EncodingUtils.getString(buffer, 0, len, charset);
				if (off > text.length()) {
					idx++;
					len = (int) ((Long) pageIndex.get(idx).get("pos") - pos);

					try {
						stream.getChannel().position(pos);
						len = stream.read(buffer, 0, len);
					} catch (Exception e) {
						e.printStackTrace();
					}
					text = EncodingUtils.getString(buffer, 0, len, charset);
					off = offset - text.length();
				}
			}
			location[0] = idx;
			location[1] = off;
			return true;
		} else {
			return false;
		}
	}

	public int getPageIndex() {
		return cursor.get(0);
	}

	/**
	 * Keeps pageIndex and buffer; open() reloads the first and reuses the second.
	 */
	public void releaseResources() {
		if (chapters != null) {
			chapters = null;
		}
		if (cursor != null) {
			cursor.clear();
			cursor = null;
		}
		if (auxCursor != null) {
			auxCursor.clear();
			auxCursor = null;
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			stream = null;
		}
	}

	/**
	 * True even when the chapter list is empty.
	 */
	public boolean hasChapters() {
		return !loading && chapters != null;
	}

	public int getCursorIndex() {
		return cursor.last();
	}

	/**
	 * Drops the window's first block and moves cursorLow to the new first entry.
	 */
	public void resetCursor() {
		cursor.removeAt(0);
		cursorLow = cursor.get(0);
	}

	/**
	 * Tries cached chapters first and runs a full parse only when there are none. On a cache hit
	 * the synchronized check sees whether loading was cleared in the meantime; if so it records
	 * the cancellation, wakes one thread waiting on this object and returns false. The finish
	 * message goes out only when not cancelled, and the handler is then dropped.
	 */
	public boolean startParsing() {
		loading = true;
		boolean result = true;
		chapters = ReaderDataStore.loadTxtContents(cacheKey, (int[]) null);
		if (chapters == null) {
			result = parseChapters();
		} else {
			synchronized (this) {
				if (loading) {
					loading = false;
				} else {
					cancelled = true;
					this.notify();
					return false;
				}
			}
		}
		loading = false;
		if (handler != null && !cancelled) {
			handler.sendEmptyMessage(34567891);
			handler = null;
		}
		return result;
	}

	/**
	 * Drops the window's last block and moves cursorHigh to the new last entry.
	 */
	public void stepBackward() {
		int pageCount = cursor.size();
		cursor.removeAt(pageCount - 1);
		cursorHigh = cursor.last();
	}

	/**
	 * 计算和解析章节目录
	 */
	public boolean parseChapters() {
		// Reads every block through loadChunk and splits the decoded text at '\n', dropping a '\r'
		// before it. Each line is trimmed with ChapterRules and tested as a title. The text after
		// a block's last newline is carried to the front of the next block, so a line split across
		// blocks is tested once, in the carried-line section. The scan ends when loadChunk returns
		// null or loading is cleared.
		loading = true;
		if (chapters == null) {
			chapters = new ArrayList<Map<String, Object>>();
		}
		chapters.clear();

		int title_min_len;
		if (mode == 0) {
			title_min_len = 3;
			// 第xxx章
			ChapterRules.getInstance().setChapterPatterns(
					"第[\\s]*[0-9\u25cb一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f两\u3007]+[\\s]*[章节卷集回]",
					"[0-9\u25cb一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f上中下]+[章节集回]?[\\s\\.\\)\\]\u3000、】）]+",
					false);
			ChapterRules.getInstance().setPrefixPattern("^chapter[\\s]*[0-9]+");
		} else {
			title_min_len = 1;
			ChapterRules.getInstance().setChapterPatterns(
					"[0-9\u25cb一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f☆★]+[章节集回]?[\\s\\.\\)\\]•\u3000、】）\r]+",
					"[0-9\u25cb一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f上中下]+[章节集回]?[\\s\\.\\)\\]\u3000、】）]+",
					false);
		}
		// Set for both modes, after the mode-specific chapter patterns.
		ChapterRules.getInstance().setPunctuationPattern("[，：；‘’“”]");

		// Carried partial line; accu_len, its length, is subtracted from offsets so they count
		// from the start of the block's own text.
		String accu_str = null;
		int accu_len;
		int page_len2 = 0;
		long block_start;
		int block_offset;
		int line_start;

		// Number span of the last accepted title, passed with the new span to isSameChapterTitle.
		int[] ti_rang = { 0, 0 };
		int[] title_rang2 = { 0, 0 };
		// Estimated byte position of the last accepted title, used for the 400-byte minimum gap;
		// contentStart means no title has been accepted yet.
		int ti_seek = contentStart;
		int text_end;
		String lastChapterTitle = null;
		block_start = block_offset = 0;
		// Restarts block iteration from the first block.
		chunkIndex = 0;
		readOffset = contentStart;
		chunkStart = contentStart;

		do {

			TextBuffer textBuf = loadChunk();

			if (textBuf == null) {
				break;
			}
			if (!loading) {
				break;
			}

			line_start = 0;// 每一逻辑行起始字符位置
			accu_len = 0;
			// 在查找之前，先检查是否有跨越分块的文字
			if (accu_str != null) {
				accu_len = accu_str.length();
				if (accu_len > 0) {
					// 把上一块剩余的文字拼接到前面
					textBuf.insert(0, accu_str);
					// The carried text has no newline, so the first newline found closes the
					// carried line.
					int pos = textBuf.indexOf(10, 0);// 拼接文字后寻找标题
					String text;
					if (pos != -1) {
						if (textBuf.charAt(pos - 1) == '\r') {
							text = textBuf.substring(0, pos - 1);
						} else {
							text = textBuf.substring(0, pos);
						}
						int len = text.length();
						String title = ChapterRules.trimStart(text);
						// Number of leading characters trimmed; it is added to the offset so it
						// points at the title itself.
						int len2 = len - title.length();// 去掉的前导字符个数
						title = ChapterRules.trimEnd(title);

						if (title.length() >= title_min_len
								&& title.length() < 64) {
							// These two-character prologue names are accepted without any pattern
							// test.
							if (title.length() == 2
									&& (title.equalsIgnoreCase("引子")
											|| title.equalsIgnoreCase("楔子")
											|| title.equalsIgnoreCase("前言")
											|| title.equalsIgnoreCase("引言") || title
												.equalsIgnoreCase("序言"))) {
								Map<String, Object> chp = new HashMap<String, Object>();
								// A carried title belongs to the previous block, so it takes that
								// block's start, and block_offset is where the carry began in that
								// block's text.
								long ti_pos2 = block_start;
								int ti_offset = block_offset + len2;
								chp.put("pos", (int) ti_pos2);
								chp.put("offset", ti_offset);
								chp.put("percent", 0);
								chp.put("name", title);
								chapters.add(chp);

								// Estimates the byte position by scaling the character offset onto
								// the previous block's bytes; block_start 8192, chunkStart 16384,
								// offset 2000 and page_len2 4000 give 8192 + 0.5*8192 = 12288.
								ti_seek = (int) (ti_pos2 + (ti_offset
										* 1.0f / page_len2 * (chunkStart - ti_pos2)));
							} else {
								ChapterRules.getInstance().matchTitle(title, title_rang2,
										mode == 0 ? 20 : 3, mode);
								if (title_rang2[1] > 0) {
									if (mode == 0) {
										// Since && binds tighter than ||, mode 0 accepts when the
										// number span reaches the end, or the next character is a
										// title separator, or that character is not sentence
										// punctuation, text follows it and matchesTail rejects
										// that text.
										if (title.length() <= title_rang2[1]
												|| isTitleSeparator(title
														.charAt(title_rang2[1]))
												|| !isSentenceEnd(title
														.charAt(title_rang2[1]))
												&& title.length() != title_rang2[1] + 1
												&& !ChapterRules.getInstance().matchesTail(
														title.substring(title_rang2[1] + 1))) {
											long ti_pos2 = block_start;
											int ti_offset = block_offset
													+ len2;
											ti_pos2 = (int) (ti_pos2 + (ti_offset
													* 1.0f / page_len2 * (chunkStart - ti_pos2)));
											// 与上一个标题距离太近的不作为新章节
											if (ti_seek <= contentStart
													|| (ti_pos2 - ti_seek) >= 400) {
												// A title that isSameChapterTitle matches with the
												// last accepted one, such as a repeated heading, is
												// not added.
												boolean add_flag = !(isSameChapterTitle(
														title, lastChapterTitle,
														title_rang2, ti_rang, mode));
												if (add_flag) {
													Map<String, Object> chp = new HashMap<String, Object>();
													chp.put("pos",
															(int) block_start);
													chp.put("offset", block_offset
															+ len2);
													chp.put("percent", 0);
													chp.put("name", title);
													chapters.add(chp);
													ti_rang[0] = title_rang2[0];
													ti_rang[1] = title_rang2[1];
													ti_seek = (int) ti_pos2;
													lastChapterTitle = title;
												}
											}
										}
									} else {
										// Other modes accept when the number span reaches the end
										// or matchesTail rejects the text after it.
										if (title.length() <= title_rang2[1]
												|| !(ChapterRules.getInstance()
														.matchesTail(title
																.substring(title_rang2[1])))) {
											long ti_pos2 = block_start;
											int ti_offset = block_offset
													+ len2;
											ti_pos2 = (int) (ti_pos2 + (ti_offset
													* 1.0f / page_len2 * (chunkStart - ti_pos2)));
											// 与上一个标题距离太近的不作为新章节
											if (ti_seek <= contentStart
													|| (ti_pos2 - ti_seek) >= 400) {
												boolean add_flag = !(isSameChapterTitle(
														title, lastChapterTitle,
														title_rang2, ti_rang, mode));
												if (add_flag) {
													Map<String, Object> chp = new HashMap<String, Object>();
													chp.put("pos",
															(int) block_start);
													chp.put("offset", block_offset
															+ len2);
													chp.put("percent", 0);
													chp.put("name", title);
													chapters.add(chp);
													ti_rang[0] = title_rang2[0];
													ti_rang[1] = title_rang2[1];
													ti_seek = (int) ti_pos2;
													lastChapterTitle = title;
												}
											}
										}
									}
								} else {
									// With no number span, mode 0 still accepts what
									// isSpecialTitle approves; such entries update ti_seek but not
									// lastChapterTitle or ti_rang.
									if (mode == 0) {
										if (ChapterRules.getInstance().isSpecialTitle(title)) {
											Map<String, Object> chp = new HashMap<String, Object>();
											long ti_pos2 = block_start;
											int ti_offset = block_offset
													+ len2;
											chp.put("pos", (int) ti_pos2);
											chp.put("offset", ti_offset);
											chp.put("percent", 0);
											chp.put("name", title);
											chapters.add(chp);
											ti_seek = (int) (ti_pos2 + (ti_offset
													* 1.0f / page_len2 * (chunkStart - ti_pos2)));
										}
									}
								}
							}
						}
						// 序、引子一类的标题
						else if (title.length() == 2
								&& (title.equalsIgnoreCase("引子")
										|| title.equalsIgnoreCase("楔子")
										|| title.equalsIgnoreCase("前言")
										|| title.equalsIgnoreCase("引言") || title
											.equalsIgnoreCase("序言"))) {
							Map<String, Object> chp = new HashMap<String, Object>();
							long ti_pos2 = block_start;
							int ti_offset = block_offset + len2;
							chp.put("pos", (int) ti_pos2);
							chp.put("offset", ti_offset);
							chp.put("percent", 0);
							chp.put("name", title);
							chapters.add(chp);
							ti_seek = (int) (ti_pos2 + (ti_offset
									* 1.0f / page_len2 * (chunkStart - ti_pos2)));
						}
						// The main scan starts after the carried line so it is not tested twice.
						line_start = pos + 1;
					}
				}
			}

			// page_len2 includes the carried text, matching the character offsets fed into the
			// byte estimates.
			page_len2 = textBuf.length();// 这里的textBuf已经包含上一块的接字
			block_start = chunkStart;
			while ((text_end = textBuf.indexOf(10, line_start)) != -1) {
				// Only an empty line at the very start of the buffer is skipped here; other empty
				// lines fail the length test.
				if (text_end == 0) {
					line_start = text_end + 1;
					continue;
				}
				String text;

				if (textBuf.charAt(text_end - 1) == '\r') {
					text = textBuf.substring(line_start, text_end - 1);
				} else {
					text = textBuf.substring(line_start, text_end);
				}
				int len = text.length();

				String text2 = ChapterRules.trimStart(text);
				int addrOffset = len - text2.length();// 去掉的前导字符个数
				text2 = ChapterRules.trimEnd(text2);

				if (text2.length() >= title_min_len && text2.length() < 64) {
					if (text2.length() == 2
							&& (text2.equalsIgnoreCase("引子")
									|| text2.equalsIgnoreCase("楔子")
									|| text2.equalsIgnoreCase("前言")
									|| text2.equalsIgnoreCase("引言") || text2
										.equalsIgnoreCase("序言"))) {
						Map<String, Object> chp = new HashMap<String, Object>();
						int ti_offset = line_start - accu_len + addrOffset;
						chp.put("pos", (int) block_start);
						chp.put("offset", ti_offset);
						chp.put("percent", 0);
						chp.put("name", text2);
						chapters.add(chp);

						// Scales onto this block's bytes, up to readOffset, which loadChunk set to
						// the block end. The clamp keeps ti_seek above contentStart, so even a
						// title at the very start counts as seen and the 400-byte gap applies
						// afterwards.
						ti_seek = (int) (block_start + ti_offset * 1.0f
								/ page_len2 * (readOffset - block_start));
						if (ti_seek <= contentStart) {
							ti_seek = contentStart + 1;
						}

					} else {
						ChapterRules.getInstance().matchTitle(text2, title_rang2,
								mode == 0 ? 20 : 3, mode);
						int ti_offset;
						if (title_rang2[1] > 0) {
							if (mode == 0) {
								if (text2.length() <= title_rang2[1]
										|| isTitleSeparator(text2
												.charAt(title_rang2[1]))
										|| !isSentenceEnd(text2
												.charAt(title_rang2[1]))
										&& text2.length() != title_rang2[1] + 1
										&& !ChapterRules.getInstance().matchesTail(
												text2.substring(title_rang2[1] + 1))) {
									long ti_pos2 = block_start;
									ti_offset = line_start - accu_len
											+ addrOffset;
									ti_pos2 = (int) (ti_pos2 + (ti_offset
											* 1.0f / page_len2 * (readOffset - ti_pos2)));
									// 与上一个标题距离太近的不作为新章节
									if (ti_seek > contentStart
											&& (ti_pos2 - ti_seek) < 400) {
										// line_start must advance before continue, or the same
										// line would be found again.
										line_start = text_end + 1;
										continue;
									}
									boolean add_flag = !(isSameChapterTitle(
											text2, lastChapterTitle,
											title_rang2, ti_rang, mode));
									if (add_flag) {
										Map<String, Object> chp = new HashMap<String, Object>();
										chp.put("pos", (int) block_start);
										chp.put("offset", line_start
												- accu_len + addrOffset);
										chp.put("percent", 0);
										chp.put("name", text2);
										chapters.add(chp);
										if (ti_pos2 <= contentStart) {
											ti_pos2 = contentStart + 1;
										}
										ti_seek = (int) ti_pos2;
										ti_rang[0] = title_rang2[0];
										ti_rang[1] = title_rang2[1];
										lastChapterTitle = text2;
									}
								}
							} else {
								if (text2.length() <= title_rang2[1]
										|| !(ChapterRules.getInstance().matchesTail(
												text2.substring(title_rang2[1])))) {
									long ti_pos2 = block_start;
									ti_offset = line_start - accu_len
											+ addrOffset;
									ti_pos2 = (int) (ti_pos2 + (ti_offset
											* 1.0f / page_len2 * (readOffset - ti_pos2)));
									// 与上一个标题距离太近的不作为新章节
									if (ti_seek > contentStart
											&& (ti_pos2 - ti_seek) < 400) {
										line_start = text_end + 1;
										continue;
									}
									boolean add_flag = !(isSameChapterTitle(
											text2, lastChapterTitle,
											title_rang2, ti_rang, mode));
									if (add_flag) {
										Map<String, Object> chp = new HashMap<String, Object>();
										chp.put("pos", (int) block_start);
										chp.put("offset", line_start
												- accu_len + addrOffset);
										chp.put("percent", 0);
										chp.put("name", text2);
										chapters.add(chp);
										if (ti_pos2 <= contentStart) {
											ti_pos2 = contentStart + 1;
										}
										ti_seek = (int) ti_pos2;
										ti_rang[0] = title_rang2[0];
										ti_rang[1] = title_rang2[1];
										lastChapterTitle = text2;
									}
								}
							}
						} else {
							if (mode == 0) {
								if (ChapterRules.getInstance().isSpecialTitle(text2)) {
									Map<String, Object> chp = new HashMap<String, Object>();
									long ti_pos2 = block_start;
									ti_offset = line_start - accu_len
											+ addrOffset;
									chp.put("pos", (int) ti_pos2);
									chp.put("offset", ti_offset);
									chp.put("percent", 0);
									chp.put("name", text2);
									chapters.add(chp);
									ti_seek = (int) (ti_pos2 + (ti_offset
											* 1.0f / page_len2 * (readOffset - ti_pos2)));
									if (ti_seek <= contentStart) {
										ti_seek = contentStart + 1;
									}
								}
							}
						}
					}
				}
				// 序、引子一类的标题
				else if (text2.length() == 2
						&& (text2.equalsIgnoreCase("引子")
								|| text2.equalsIgnoreCase("楔子")
								|| text2.equalsIgnoreCase("前言")
								|| text2.equalsIgnoreCase("引言") || text2
									.equalsIgnoreCase("序言"))) {
					Map<String, Object> chp = new HashMap<String, Object>();
					int ti_offset = line_start - accu_len + addrOffset;
					chp.put("pos", (int) block_start);
					chp.put("offset", ti_offset);
					chp.put("percent", 0);
					chp.put("name", text2);
					chapters.add(chp);

					ti_seek = (int) (block_start + ti_offset * 1.0f
							/ page_len2 * (readOffset - block_start));
					if (ti_seek <= contentStart) {
						ti_seek = contentStart + 1;
					}
				}
				line_start = text_end + 1;
			}
			// Start of the carry relative to this block's own text, used for titles found in it
			// next round.
			block_offset = line_start - accu_len;
			accu_str = textBuf.substring(line_start);
		} while (loading);

		// If loading was cleared during the scan, the parse records the cancellation, wakes one
		// thread waiting on this object and returns false without caching anything.
		synchronized (this) {
			if (loading) {
				loading = false;
			} else {
				cancelled = true;
				this.notify();
				return false;
			}
		}

		int num = chapters.size();
		// Inserts a "扉页" entry at contentStart, offset 0, unless the first title already starts
		// there.
		if (num > 0) {// 补充扉页
			Map<String, Object> chp = chapters.get(0);
			int line_pos = (Integer) chp.get("pos");
			int line_offset = (Integer) chp.get("offset");
			boolean ifCoper = line_pos == contentStart && line_offset == 0;
			if (!ifCoper) {
				chp = new HashMap<String, Object>();
				chp.put("pos", contentStart);
				chp.put("offset", 0);
				chp.put("percent", 0);
				chp.put("name", "扉页");
				chapters.add(0, chp);
			}
			ReaderDataStore.saveTxtContents(cacheKey, chapters);
		} else {
			ReaderDataStore.saveTxtContents(cacheKey, chapters);
		}

		// Counts only titles found, not the inserted cover entry.
		return (num > 0);
	}

	/**
	 * 读取下一个分块并解码为字符
	 */
	private TextBuffer loadChunk() {
		// Past the last block it frees charBuffer and returns null, which ends parseChapters.
		if (chunkIndex >= pageIndex.size()) {
			charBuffer = null;
			return null;
		}

		if (charBuffer == null) {
			charBuffer = new char[NORMAL_BLOCK_LEN * 4];
		}

		Map<String, Object> blockInfo = pageIndex.get(chunkIndex);
		long pos = (Long) blockInfo.get("pos");
		int len = (Integer) blockInfo.get("len");
		chunkStart = pos;
		try {
			stream.getChannel().position(pos);
			len = stream.read(buffer, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decodes into the 16384-char charBuffer; readOffset then marks the end of this block for
		// the byte estimates in parseChapters.
		int charLen = TextDecoder.decode(charBuffer, charset, buffer, 0, len);

		TextBuffer text = new TextBuffer(charBuffer, charLen);
		chunkIndex++;
		readOffset = chunkStart + len;
		return text;
	}

	/**
	 * Uses cached blocks when present. Otherwise it cuts the file from contentStart into blocks of
	 * at most 8192 bytes, trimming each block that is not the last so that a character is not
	 * split across two blocks. UTF-16 modes 3 and 4 read nothing and keep full-size blocks.
	 */
	public void buildPageIndex() {
		pageIndex = ReaderDataStore.loadBlocks(cacheKey);
		if (pageIndex == null || pageIndex.size() <= 0) {
			if (pageIndex == null) {
				pageIndex = new ArrayList<Map<String, Object>>();
			}
			System.currentTimeMillis();
			long read_len;
			long pos = readOffset = contentStart;

			while (pos < fileLength) {
				read_len = NORMAL_BLOCK_LEN * 2;
				// The final block takes whatever remains.
				if (fileLength - 1 - pos < NORMAL_BLOCK_LEN * 2) {
					read_len = fileLength - pos;
				}
				if (encodingMode == 1 || encodingMode == 2) {// UTF-8 在尾部去掉不完整的字符
					try {
						stream.getChannel().position(pos);
						read_len = stream.read(buffer, 0, (int) read_len);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Removes the trailing run of high bytes back to and including the nearest
					// 3-byte lead (E0–EF), or back to an ASCII byte; ...41 E4 B8 loses 2 bytes,
					// and ...41 E4 B8 AD loses 3, so even a complete character moves to the next
					// block.
					if (read_len + pos < fileLength) {
						int last_cont_ch_len = 0;
						for (int i = (int) (read_len - 1); i >= 0; i--) {
							if (buffer[i] < 0) {
								last_cont_ch_len++;
								if (buffer[i] >= (byte) 0xE0 && buffer[i] <= (byte) 0xEF) {
									break;
								}
							} else {
								break;
							}
						}
						read_len -= last_cont_ch_len;
					}
				} else if (encodingMode == 0) {// GB2312/BIG5 在尾部检测字节
					try {
						stream.getChannel().position(pos);
						read_len = stream.read(buffer, 0, (int) read_len);
					} catch (IOException e) {
						e.printStackTrace();
					}
					String text2 = EncodingUtils.getString(buffer, 0,
							(int) read_len, charset);
					int next_pos = (int) (read_len - 1);

					int no_single = 1;
					// If the last two bytes decode to one character that also ends the decoded
					// block, they are kept; otherwise the final byte is dropped so a split lead
					// byte starts the next block.
					if (next_pos > 0 && pos + read_len < fileLength) {
						String last_char = EncodingUtils.getString(buffer, next_pos - 1, 2, charset);
						if (last_char.length() == 1 && text2.endsWith(last_char)) {
							no_single = 0;
						}
						read_len -= no_single;
					}
				}

				Map<String, Object> block = new HashMap<String, Object>();
				block.put("pos", pos);
				block.put("len", (int) read_len);
				pageIndex.add(block);
				pos += read_len;
				readOffset = pos;
			}
			ReaderDataStore.saveBlocks(cacheKey, pageIndex);
		}
	}

	static public NovelReader getInstance() {
		if (instance == null) {
			instance = new NovelReader();
		}

		return instance;
	}

	static public void releaseInstance() {
		if (instance != null) {
			instance.releaseResources();
			instance = null;
		}
	}
}
