/*
 * Turns book text into typed blocks, lays those blocks out as measured display lines for a fixed
 * page width, and maps reader remarks onto those lines. Text enters through setContent, addContent
 * or insertContent, which choose a splitter by an encoding code. The splitters produce TextBlock
 * entries: type 0 for body text, 33 for headings, 39 for an empty marker after a heading, and 10
 * for images. layoutAll walks the blocks, merges unterminated pieces into paragraphs and hands
 * each paragraph to layoutSegment, splitLines and layoutLine, which fill lines with per-character
 * x positions taken from the width tables that updateMetrics builds. Remarks are converted from
 * region-relative positions into layout offsets by rebuildAnnotationLayout and then stamped onto
 * lines by applyStyle; the three static image maps are shared by every instance.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TextPager {
    /**
     * Page size in pixels, used as the wrap limit and as the box that images are scaled into;
     * changing it through setSize does not re-run layout.
     */
    private int width;
    private int height;
    /**
     * Base text size for body paint; updateMetrics gives the bold paint textSize + 8, and
     * getLineHeight adds the same 8 for heading lines.
     */
    public int textSize;
    public Typeface typeface;
    /**
     * Size of the single-byte width tables and the bound checked in getCharWidth; updateMetrics
     * resets it to the length of the decoded table string so that the tables and the bound stay
     * equal. It is static, so every instance sees the same value.
     */
    private static int maxChars = 256;
    /**
     * Width of one representative CJK glyph, used for any character outside both width tables and
     * as the width of one paragraph-indent cell.
     */
    public float cjkWidth;
    public float cjkWidthBold;
    /**
     * Widths of characters 0 to maxChars-1 in regular and bold paint, indexed by char value; they
     * stay null until updateMetrics runs, so layout needs updateMetrics first.
     */
    private float[] asciiWidths;
    private float[] asciiWidthsBold;
    /**
     * Widths of the 23 characters U+2010 to U+2026, indexed by c - 8208, in regular and bold
     * paint.
     */
    private float[] cjkCharWidths;
    private float[] cjkCharWidthsBold;
    /**
     * Scratch buffer of 512 floats shared by splitLines (x offsets of the current line) and
     * getLineOffsets (x,y pairs); it is created lazily by whichever of them runs first.
     */
    private float[] charOffsets;
    private String asciiChars;
    private String cjkChars;
    /**
     * Running character offset into the laid-out text stream; layoutAll advances it past every
     * block, including stripped line breaks and leading control characters, so each TextLine.start
     * matches the raw block text.
     */
    private int currentOffset;
    /**
     * The last non-negative gap that layoutLine computed; unjustified lines reuse it so their
     * letter spacing matches the justified lines above them.
     */
    private float justifySpacing;

    public TextPaint paint;
    public TextPaint boldPaint;

    /**
     * Blocks are kept in reading order; the splitters add to the end in append mode and insert at
     * the front in insert mode.
     */
    public List<TextBlock> blocks;     // 原始的行内容
    /**
     * Loaded text segments in reading order, each with startPos, endPos, length and the remarks
     * that touch it; rebuildAnnotationLayout depends on this order and on the lengths adding up to
     * the block text.
     */
    public List<Bookmark> regions;
    /**
     * Kept sorted by iLayoutBeginOffset, which applyStyle relies on when relayoutAnnotations
     * resumes each scan from the previous stop.
     */
    public List<BookRemark> annotations;    // 注解列表
    public ArrayList<TextLine> lines;  // 显示时用的数据
    /**
     * When true, layoutAll joins consecutive blocks of the same type into one paragraph unless the
     * earlier one ends in sentence punctuation; the constructor sets it false.
     */
    private boolean joinSoftLines;

    /**
     * Natural image bounds keyed by image title, so that a bounds-only decode happens once per
     * image rather than on every layout.
     */
    static Map<String, BitmapEntry> imageSizeCache = new HashMap<String, BitmapEntry>();
    /**
     * Live bitmaps and bitmaps waiting to become live; flushBitmapCache replaces the first map
     * with the contents of the second.
     */
    static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    static Map<String, Bitmap> pendingBitmaps = new HashMap<String, Bitmap>();

    /**
     * Creating a pager clears the static image maps, so cached sizes and bitmaps are dropped for
     * every other instance too.
     */
    public TextPager(int width, int height) {
        joinSoftLines = false;
        justifySpacing = 0;
        this.width = width;
        this.height = height;
        blocks = new ArrayList<TextBlock>();
        regions = new ArrayList<Bookmark>();
        annotations = new ArrayList<BookRemark>();
        lines = new ArrayList<TextLine>();
        paint = new TextPaint();
        boldPaint = new TextPaint();
        // Heading types draw with this paint; fake bold makes the glyphs heavier without needing a
        // bold typeface.
        boldPaint.setFakeBoldText(true);
        imageSizeCache.clear();
        bitmapCache.clear();
        pendingBitmaps.clear();
    }

    /**
     * Stamps a remark's id, comment and color on each line that overlaps the inclusive offset
     * range [startPos, endPos], starting at lineIndex. It returns the index of the first line past
     * the range, so a caller walking remarks sorted by start can resume there. For id > 0 it also
     * sets selStart and selEnd relative to each line. Example: a line with start 100 and length
     * 20, startPos 105 and endPos 130 gives selStart 5, and because 120 <= 130, selEnd 19 when
     * suffixChars is 0. For id <= 0 only the id, comment and color are overwritten, which clears
     * the style.
     */
    private int applyStyle(int lineIndex, int startPos, int endPos, long id, String comment, int color) {
        TextLine lastLine = null;
        TextLine line;

        int i = lineIndex;
        for (; i < lines.size(); i++) {
            line = lines.get(i);
            // Lines that end at or before startPos lie wholly before the range.
            if (line.start + line.length <= startPos) continue;
            // endPos is inclusive, so only a line that starts strictly after it ends the scan.
            if (line.start > endPos) break;
            if (id > 0) {
                // Inside the range, the first selected column skips the leading spaces that
                // splitLines recorded as prefixChars.
                if (line.start < startPos)
                    line.selStart = startPos - line.start;
                else
                    line.selStart = line.prefixChars;
                // The last selected column stops before the trailing spaces that splitLines
                // recorded as suffixChars.
                if (line.start + line.length > endPos)
                    line.selEnd = endPos - line.start;
                else
                    line.selEnd = line.length - line.suffixChars - 1;
                // Every touched line is reset here so that, after the loop, only the final line of
                // the range carries lastSelected.
                line.lastSelected = false;
                line.annotationId = id;
                line.annotationComment = comment;
                line.annotationColor = color;
                lastLine = line;
            } else {
                line.lastSelected = false;
                line.annotationId = id;
                line.annotationComment = comment;
                line.annotationColor = color;
            }
        }
        // The final line gets lastSelected only when it belongs to a real remark and has a
        // non-negative selection on both ends.
        if (lastLine != null && lastLine.annotationId > 0 && lastLine.selStart >= 0 && lastLine.selEnd >= 0) {
            lastLine.lastSelected = true;
        }
        return i;
    }

    /**
     * Converts an image into an offset contribution: its fitted height as a fraction of the page
     * height, times 400. Example: a 200x300 image on a 400x600 page needs no scaling, so h = 300
     * and the result is 300 / 600 * 400 = 200. A full-height image counts as 400.
     */
    private int imageHeight(String path) {
        BitmapEntry sz = imageSizeCache.get(path);
        if (sz == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // A bounds-only decode through the resolver; when the options come back cancelled,
            // nothing is cached and the image counts as height 0.
            LinkResolver.getInstance().loadImage(path, 0, 0, opts);
            if (!opts.mCancel) {
                sz = new BitmapEntry();
                sz.width = opts.outWidth;
                sz.height = opts.outHeight;
                imageSizeCache.put(path, sz);
            }
        }

        int imageHeight = 0;
        if (sz != null) {
            float h = sz.height;
            float scaleW = sz.width / width;
            float scaleH = sz.height / height;
            // Scaling applies only when the image exceeds the page in one direction; the larger
            // ratio decides which side is clamped.
            if (scaleW > 1.0 || scaleH > 1.0) {
                if (scaleW > scaleH) {
                    h /= scaleW;
                } else {
                    // Height is the tighter limit, so the fitted image fills the page height
                    // exactly.
                    h = height;
                }
            }
            imageHeight = (int) (h / (float) height * 400);
        }
        return imageHeight;
    }

    // High 32 bits: offset including image heights, low 32 bits: character count.
    private long countChars(Object content) {
        long chars, offset;
        chars = offset = 0;
        if (content != null) {
            // A String counts its length in both halves of the result, since it has no images.
            if (content instanceof String) {
                chars = offset = ((String) content).length();
            } else {
                // Any non-String content is cast to a list of blocks without a check.
                List<TextBlock> blocks = (List<TextBlock>) content;
                for (TextBlock block : blocks) {
                    if (block.text != null) {
                        chars += block.text.length();
                        offset += block.text.length();
                    }
                    // Image blocks (type 10) add their pseudo-height from imageHeight to the
                    // offset half only, so they need a non-null image. Example: blocks "ab\n" and
                    // an image with empty text and pseudo-height 200 give chars 3 and offset 203,
                    // returned as (203 << 32) + 3.
                    offset += block.type == 10 ? imageHeight(block.image.getTitle()) : 0;
                }
            }
        }
        return (offset << 32) + chars;
    }

    static Bitmap loadBitmap(String path, float scaleW, float scaleH, float displayWidth, float displayHeight) {
        // A full decode whose options carry the target display size in outWidth and outHeight,
        // handed to the resolver together with the scale factors.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bmp;
        opts.inJustDecodeBounds = false;
        opts.outWidth = (int) displayWidth;
        opts.outHeight = (int) displayHeight;
        bmp = LinkResolver.getInstance().loadImage(path, scaleW, scaleH, opts);
        return bmp;
    }

    /**
     * Delegates to the resolver's exportResource with the given source and target and returns its
     * answer.
     */
    static boolean checkLink(String path, String target) {
        return LinkResolver.getInstance().exportResource(path, target);
    }

    // Block types 31 to 36 are headings.
    public static boolean isHeaderType(byte n) {
        boolean res;
        // The same six codes also pick bold metrics in getCjkWidth, getCharWidths, getLineHeight,
        // getCjkCharWidths and getPaint, so those switches must stay in step with this one.
        switch (n) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                res = true;
                break;
            default:
                res = false;
                break;

        }
        return res;
    }

    /**
     * Moves pending bitmaps into the live map: the live map is cleared first, then filled from
     * pending, then pending is emptied. It is static, so it affects every pager.
     */
    public static void flushBitmapCache() {
        if (!bitmapCache.isEmpty()) bitmapCache.clear();
        if (!pendingBitmaps.isEmpty()) bitmapCache.putAll(pendingBitmaps);
        if (!pendingBitmaps.isEmpty()) pendingBitmaps.clear();
    }

    /**
     * Builds one type-10 line at currentOffset for an image, scaled to fit the page while keeping
     * its aspect ratio and centred horizontally. Example: an 800x400 image on a 400x600 page has
     * scaleW 2 and scaleH about 0.67, so w = 400, h = 200 and startX = 0.
     */
    private void addImage(BookMetaInfo source, byte spacing, String text, int length, long id) {
        TextLine line = new TextLine(text, currentOffset, length, true, (byte) 10, source, id);
        BitmapEntry sz = imageSizeCache.get(source.getTitle());
        if (sz == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Unlike imageHeight, this bounds decode passes the page size to the resolver; the
            // cache key is the same, so whichever runs first fills it.
            LinkResolver.getInstance().loadImage(source.getTitle(), width, height, opts);
            if (!opts.mCancel) {
                sz = new BitmapEntry();
                sz.width = opts.outWidth;
                sz.height = opts.outHeight;
                imageSizeCache.put(source.getTitle(), sz);
            }
        }
        // Without a known size, the line keeps the width, height and startX that the TextLine
        // constructor gave it.
        if (sz != null) {
            float w = sz.width;
            float h = sz.height;
            float scaleW = w / width;
            float scaleH = h / height;
            if (scaleW > 1.0 || scaleH > 1.0) {
                if (scaleW > scaleH) {
                    w = width;
                    h /= scaleW;
                } else {
                    w /= scaleH;
                    h = height;
                }
            }
            line.width = w;
            line.height = h;
            line.startX = (width - line.width) / 2;
        }
        line.spacing = spacing;
        // Two positions make the image act like one glyph spanning its drawn width, for selection
        // and hit testing.
        line.charPositions = new float[] { line.startX, line.startX + line.width };
        lines.add(line);
    }

    private void markLineEnd(TextBlock block) {
        if (block.text != null && block.text.length() > 0) {
            if (block.text.endsWith("\r\n"))
                block.text = block.text.substring(0, block.text.length() - 2) + "\177\177";
            else if (block.text.endsWith("\n"))
                block.text = block.text.substring(0, block.text.length() - 1) + "\177";
            else if (isBreakSpace(block.text.charAt(block.text.length() - 1)))
                block.text = block.text.substring(0, block.text.length() - 1) + "\uFFFF";
        }
    }

    private boolean isBreakSpace(char c) {
        // Break spaces are U+3000, every char up to 0x20 (controls and space), and 0x81 to 0xFF.
        // Example: '\t' and 0xA0 count, 'a' and 0x80 do not.
        boolean isSpace = c == 0x3000 || c <= 0x0020
                || (c <= 0x00FF && c >= 0x0081);
        return isSpace;
    }

    /**
     * Scans backwards, but it stops only on one of the eight listed code points, so the result is
     * true when any non-whitespace char anywhere in the text is one of them. Whitespace here is
     * any char up to 0x20 or U+3000.
     */
    private boolean endsWithSentenceEnd(String text) {
        boolean res = false;
        int spaceCount = 0;
        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c > 0x20 && c != 0x3000) {
                res = c == 0x3002 || c == 0x201D || c == 0x2026 || c == 0xFF1F
                        || c == 0xFF0E || c == 0xFF1B || c == 0x3011 || c == 0xFF09;
                if (res) break;
            } else {
                spaceCount++;
            }
        }
        // Text made only of whitespace, including empty text where both counts are 0, also counts
        // as ended.
        if (spaceCount == text.length()) res = true;
        return res;
    }

    private void restoreLineEnd(TextBlock block) {
        if (block.text != null && block.text.length() > 0) {
            if (block.text.endsWith("\177\177"))
                block.text = block.text.substring(0, block.text.length() - 2) + "\r\n";
            else if (block.text.endsWith("\177"))
                block.text = block.text.substring(0, block.text.length() - 1) + "\n";
            else if (block.text.charAt(block.text.length() - 1) == '\uFFFF')
                block.text = block.text.substring(0, block.text.length() - 1) + " ";  // replace 0xFFFF with a space
        }
    }

    /**
     * Splits raw text into blocks when the reader already knows chapter positions;
     * NovelReader.isAtChapterStart decides headings. Each full line, newline included, becomes one
     * block; a heading adds a type-33 block followed by an empty type-39 marker, and text after
     * the last newline becomes a block created with the flag true. append adds the blocks after
     * the existing ones, otherwise they are inserted before them.
     */
    private int splitPlainLines(String content, boolean append) {
        if (content == null) return 0;
        // Shortest accepted heading title: 3 chars in mode 0, 1 otherwise; titles of 64 chars or
        // more are never headings.
        int minChapterLength = (NovelReader.getInstance().getMode() == 0) ? 3 : 1;
        if (append) {
            int offset = 0;
            int size = blocks.size();
            String line;
            String title;
            String shortTitle;
            int leadSpaceCount;
            // On the first page, a heading within the first 100 chars gives the block before it
            // spacing 2 instead of 1.
            boolean firstPageLine = NovelReader.getInstance().getPageIndex() == 0 ? true : false;
            // Chapter start of the current page; isAtChapterStart gets it along with the
            // in-content offset of the line's first visible char.
            int bodyStart = (int) NovelReader.getInstance().getChapterOffset(NovelReader.getInstance().getPageIndex());
            int nlOff;
            while ((nlOff = content.indexOf('\n')) != -1) {
                line = content.substring(0, nlOff + 1);
                shortTitle = ChapterRules.trimEnd(line);
                // Leading whitespace is counted so the position checked is where the title text
                // starts. Example: "  Title\n" at offset 50 is checked at 52.
                leadSpaceCount = line.length() - ChapterRules.trimStart(line).length();
                title = ChapterRules.trimStart(shortTitle);
                boolean isHeader = (title.length() >= minChapterLength && title.length() < 64
                        && NovelReader.getInstance().isAtChapterStart(bodyStart, leadSpaceCount + offset));
                TextBlock block;
                if (isHeader) {
                    if (blocks.size() > 0) {
                        if (firstPageLine && offset < 100)
                            blocks.get(blocks.size() - 1).spacing = 2;
                        else
                            blocks.get(blocks.size() - 1).spacing = 1;
                    }
                    // The heading line itself is added here; the marker built next is added by the
                    // shared add below.
                    block = new TextBlock(line, (byte) 33, false);
                    blocks.add(block);

                    // Both branches build the same empty type-39 block, which layoutAll draws as a
                    // half-height spacer after the heading.
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                }
                blocks.add(block);

                // Consumes the line; offset counts the characters consumed so far, newlines
                // included.
                content = content.substring(nlOff + 1);
                offset += nlOff + 1;
            }
            // The remainder has no newline, so it is tested only by position, with no length
            // limits, and is created with the flag true.
            if (content != null && content.length() > 0) {
                shortTitle = ChapterRules.trimEnd(content);
                leadSpaceCount = content.length() - ChapterRules.trimStart(content).length();
                TextBlock block;
                if (NovelReader.getInstance().isAtChapterStart(bodyStart, leadSpaceCount + offset)) {
                    block = new TextBlock(content, (byte) 33, true);
                    if (blocks.size() > 0) {
                        if (firstPageLine && offset < 100)
                            blocks.get(blocks.size() - 1).spacing = 2;
                        else
                            blocks.get(blocks.size() - 1).spacing = 1;
                    }
                } else {
                    block = new TextBlock(content, (byte) 0, true);
                }
                blocks.add(block);
            }
            // Stitches new text to the old last block. size is the block count before this call;
            // restoreLineEnd undoes the marking left by the last layoutAll; if that block was
            // unterminated, the first new block continues the same line and takes its type.
            if (size > 0) {
                TextBlock block = blocks.get(size - 1);
                restoreLineEnd(block);
                if (block.unterminated && blocks.size() > size) {
                    blocks.get(size).type = block.type;
                    // A heading split across two calls gets a single marker placed after its
                    // second half, at size + 1.
                    if (isHeaderType(block.type)) {
                        if (EditorSettings.headerMarkers)
                            block = new TextBlock("", (byte) 39, false);
                        else
                            block = new TextBlock("", (byte) 39, false);

                        blocks.add(size + 1, block);
                    }
                }
            }
            // The splitters always return 0; callers add this value to the text length.
            return 0;
        } else {
            // Insert mode: blocks go in front of the existing ones, and insertPos is the next free
            // slot.
            int offset = 0;
            int insertPos = 0;
            boolean firstPageLine = NovelReader.getInstance().getPageIndex() == 0 ? true : false;
            int bodyStart = (int) NovelReader.getInstance().getChapterOffset(NovelReader.getInstance().getPageIndex());
            int nlOff;

            while ((nlOff = content.indexOf('\n')) != -1) {
                String line = content.substring(0, nlOff + 1);
                String shortTitle = ChapterRules.trimEnd(line);
                int leadSpaceCount = line.length() - ChapterRules.trimStart(line).length();
                String title = ChapterRules.trimStart(shortTitle);

                boolean isHeader = (title.length() >= minChapterLength && title.length() < 64
                        && NovelReader.getInstance().isAtChapterStart(bodyStart, leadSpaceCount + offset));
                TextBlock block;
                if (isHeader) {
                    if (insertPos > 0) {
                        if (firstPageLine && offset < 100)
                            blocks.get(insertPos - 1).spacing = 2;
                        else
                            blocks.get(insertPos - 1).spacing = 1;
                    }
                    block = new TextBlock(line, (byte) 33, false);
                    blocks.add(insertPos++, block);
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                }
                blocks.add(insertPos++, block);
                content = content.substring(nlOff + 1);
                offset += nlOff + 1;
            }
            if (content != null && content.length() > 0) {
                String shortTitle = ChapterRules.trimEnd(content);
                int leadSpaceCount = content.length() - ChapterRules.trimStart(content).length();
                TextBlock block;
                if (NovelReader.getInstance().isAtChapterStart(bodyStart, leadSpaceCount + offset)) {
                    if (insertPos > 0) {
                        if (firstPageLine && offset < 100)
                            blocks.get(insertPos - 1).spacing = 2;
                        else
                            blocks.get(insertPos - 1).spacing = 1;
                    }
                    block = new TextBlock(content, (byte) 33, true);
                } else {
                    block = new TextBlock(content, (byte) 0, true);
                }
                blocks.add(insertPos++, block);
                // The first old block now sits at insertPos and continues the fragment's line, so
                // it takes the fragment's type.
                if (blocks.size() > insertPos) {
                    blocks.get(insertPos).type = block.type;
                    if (isHeaderType(block.type)) {
                        // When another block follows the continued heading, a marker is inserted
                        // only if one is not already there; otherwise the marker is placed at the
                        // end of the list.
                        if (blocks.size() > insertPos + 1) {
                            if (blocks.get(insertPos + 1).type != 39) {
                                if (EditorSettings.headerMarkers)
                                    block = new TextBlock("", (byte) 39, false);
                                else
                                    block = new TextBlock("", (byte) 39, false);

                                blocks.add(insertPos + 1, block);
                            }
                            return 0;
                        }
                        if (EditorSettings.headerMarkers)
                            block = new TextBlock("", (byte) 39, false);
                        else
                            block = new TextBlock("", (byte) 39, false);

                        blocks.add(insertPos + 1, block);
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Splits raw text into blocks when no chapter positions are known, finding headings with
     * ChapterRules patterns. A full line is a heading when its normalized title is 1 to 63 chars
     * long (at least 3 in mode 0), matches a numbered-title pattern without a rejected tail, lies
     * at least 400 chars after the previous heading and differs from the previous title. A line
     * that instead equals one of five fixed two-char titles or, in mode 0, passes isSpecialTitle
     * is a special heading. Headings get a type-33 block plus a type-39 marker; other lines get
     * type 0.
     */
    private int splitChapters(String content, boolean append) {
        if (content == null) return 0;
        int mode = NovelReader.getInstance().getMode();
        int minChapterLength;
        if (mode == 0) {
            // Mode 0 installs two title patterns and a prefix pattern; other modes install two
            // other title patterns, and both install the punctuation pattern below.
            ChapterRules.getInstance().setChapterPatterns(
                    "第[\\s]*[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ两〇]+[\\s]*[章节卷集回]",
                    "[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]?[\\s\\.\\)\\]\u3000、】）]+",
                    false);
            ChapterRules.getInstance().setPrefixPattern("^chapter[\\s]*[0-9]+");
            minChapterLength = 3;
        } else {
            ChapterRules.getInstance().setChapterPatterns(
                    "[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ☆★]+[章节集回]?[\\s\\.\\)\\]•\u3000、】）\r]+",
                    "[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]?[\\s\\.\\)\\]\u3000、】）]+",
                    false);
            minChapterLength = 1;
        }
        ChapterRules.getInstance().setPunctuationPattern("[，：；‘’“”]");
        // Match results from matchTitle: pos[1] > 0 means a match and is the index just past the
        // matched numbering, while lastPos[0] == -1 means the remembered title did not match.
        int[] pos = new int[2];
        String lastTitle = null;
        int[] lastPos = new int[2];
        if (append) {
            boolean firstPageLine = NovelReader.getInstance().getPageIndex() == 0;
            int size = blocks.size();
            String pending = null;
            boolean specialTitle = false;
            int offset = 0;
            int lastChapterOffset;
            // Append mode with existing blocks: lastChapterOffset starts as minus the length of
            // the trailing blocks after the last line end, so that later offsets are measured from
            // the same point as those blocks.
            if (size > 0) {
                lastChapterOffset = 0;
                int lineEnd = size - 1;
                while (lineEnd >= 0 && !blocks.get(lineEnd).isLineEnd()) {
                    lastChapterOffset -= blocks.get(lineEnd).text.length();
                    lineEnd--;
                }
                if (lineEnd >= 0) {
                    // title made of the heading blocks after the last line end
                    String headerText = "";
                    // Collects the heading-type blocks after the last line end; the result becomes
                    // lastTitle only when it ends in a line break and still matches as a numbered
                    // title.
                    for (int i = lineEnd + 1; i < size; i++) {
                        TextBlock block = blocks.get(i);
                        if (!isHeaderType(block.type))
                            break;
                        headerText = headerText + block.text;
                    }
                    if (headerText.endsWith("\r\n"))
                        lastTitle = headerText.substring(0, headerText.length() - 2);
                    else if (headerText.endsWith("\n"))
                        lastTitle = headerText.substring(0, headerText.length() - 1);
                    else
                        lastTitle = null;

                    if (lastTitle != null && lastTitle.length() > 0) {
                        lastTitle = ChapterRules.normalizeTitle(lastTitle);
                        if (lastTitle.length() >= minChapterLength) {
                            ChapterRules.getInstance().matchTitle(lastTitle, lastPos, mode == 0 ? 20 : 3, mode);
                            if (lastPos[0] == -1)
                                lastTitle = null;
                        } else if (lastTitle.length() <= 2) {
                            lastTitle = null;
                        }
                    }
                }
                TextBlock last = blocks.get(size - 1);
                restoreLineEnd(last);
                // An unterminated last block is the start of the first new line, so its text is
                // kept as pending and prefixed to that line.
                if (last.unterminated) {
                    pending = last.text;
                    lastChapterOffset += pending.length();
                }
            } else {
                // With no earlier blocks, -401 lets a numbered heading at offset 0 pass the
                // 400-char gap, since 0 - (-401) = 401.
                lastChapterOffset = -401;
            }

            int nlOff;
            while ((nlOff = content.indexOf('\n')) != -1) {
                String line = content.substring(0, nlOff + 1);
                String text;
                if (pending != null) {
                    // offset is moved back by the pending length so the combined line's offset
                    // starts where the pending text began.
                    offset -= pending.length();
                    text = pending + line;
                    pending = null;
                } else {
                    text = line;
                }
                String title = ChapterRules.normalizeTitle(text.endsWith("\r\n")
                        ? text.substring(0, text.length() - 2)
                        : text.substring(0, text.length() - 1));
                int length = title.length();
                boolean isHeader;
                if (length >= minChapterLength && length < 64) {
                    // The five fixed two-char titles are headings at once, without pattern or
                    // distance checks.
                    if (length == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
                            || title.equalsIgnoreCase("前言") || title.equalsIgnoreCase("引言")
                            || title.equalsIgnoreCase("序言"))) {
                        specialTitle = true;
                        isHeader = true;
                    } else {
                        ChapterRules.getInstance().matchTitle(title, pos, mode == 0 ? 20 : 3, mode);
                        if (pos[1] > 0) {
                            boolean rejected = false;
                            if (mode == 0) {
                                // Mode 0 rejects a match whose next char is not a title separator
                                // when the title ends one char later or the text after that char
                                // matches the tail pattern.
                                if (length > pos[1] && !NovelReader.isTitleSeparator(title.charAt(pos[1]))) {
                                    rejected = length == pos[1] + 1
                                            || ChapterRules.getInstance().matchesTail(title.substring(pos[1] + 1));
                                }
                            } else {
                                // Other modes reject a match when the text right after it matches
                                // the tail pattern.
                                rejected = length > pos[1]
                                        && ChapterRules.getInstance().matchesTail(title.substring(pos[1]));
                            }
                            if (rejected) {
                                isHeader = false;
                            } else if (offset - lastChapterOffset >= 400) {
                                specialTitle = false;
                                isHeader = !NovelReader.isSameChapterTitle(title, lastTitle, pos, lastPos,
                                        NovelReader.getInstance().getMode());
                            } else {
                                isHeader = false;
                            }
                        } else if (mode == 0 && ChapterRules.getInstance().isSpecialTitle(title)) {
                            specialTitle = true;
                            isHeader = true;
                        } else {
                            isHeader = false;
                        }
                    }
                } else if (length == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
                        || title.equalsIgnoreCase("前言") || title.equalsIgnoreCase("引言")
                        || title.equalsIgnoreCase("序言"))) {
                    specialTitle = true;
                    isHeader = true;
                } else {
                    isHeader = false;
                }

                TextBlock block;
                if (isHeader) {
                    if (blocks.size() > 0) {
                        TextBlock last = blocks.get(blocks.size() - 1);
                        // When the pending fragment's block is the last block, it becomes the
                        // first half of the heading, and the spacing goes on the block before it.
                        if (last.unterminated) {
                            if (blocks.size() > 1)
                                blocks.get(blocks.size() - 2).spacing = 1;
                            last.type = 33;
                        } else if (firstPageLine && offset < 100) {
                            last.spacing = 2;
                        } else {
                            last.spacing = 1;
                        }
                    }
                    // Only the new line goes into this heading block; any pending text stays in
                    // its own earlier block.
                    blocks.add(new TextBlock(line, (byte) 33, false));
                    firstPageLine = false;
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);
                    // A numbered heading remembers its match positions; a special heading clears
                    // lastTitle so the next numbered title is not compared with it.
                    if (!specialTitle) {
                        lastPos[0] = pos[0];
                        lastPos[1] = pos[1];
                    } else {
                        title = null;
                    }
                    lastChapterOffset = offset;
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                    // Body lines carry the previous title forward, so lastTitle always holds the
                    // most recent heading.
                    title = lastTitle;
                }
                blocks.add(block);
                offset += nlOff + 1;
                content = content.substring(nlOff + 1);
                lastTitle = title;
            }
            // The remainder is added unterminated, without a heading test; the next append
            // re-reads it as pending.
            if (content != null && content.length() > 0) {
                blocks.add(new TextBlock(content, (byte) 0, true));
            }
            return 0;
        } else {
            // Insert mode applies the same heading test from offset 0 with lastChapterOffset -401,
            // so the first numbered title can qualify.
            boolean firstPageLine = NovelReader.getInstance().getPageIndex() == 0;
            int insertPos = 0;
            int lastChapterOffset = -401;
            boolean specialTitle = false;
            int offset = 0;
            int nlOff;

            while ((nlOff = content.indexOf('\n')) != -1) {
                String line = content.substring(0, nlOff + 1);
                String title = ChapterRules.normalizeTitle(line.endsWith("\r\n")
                        ? line.substring(0, line.length() - 2)
                        : line.substring(0, line.length() - 1));
                int length = title.length();
                boolean isHeader;
                if (length >= minChapterLength && length < 64) {
                    if (length == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
                            || title.equalsIgnoreCase("前言") || title.equalsIgnoreCase("引言")
                            || title.equalsIgnoreCase("序言"))) {
                        specialTitle = true;
                        isHeader = true;
                    } else {
                        ChapterRules.getInstance().matchTitle(title, pos, mode == 0 ? 20 : 3, mode);
                        if (pos[1] > 0) {
                            boolean rejected = false;
                            if (mode == 0) {
                                if (length > pos[1] && !NovelReader.isTitleSeparator(title.charAt(pos[1]))) {
                                    rejected = length == pos[1] + 1
                                            || ChapterRules.getInstance().matchesTail(title.substring(pos[1] + 1));
                                }
                            } else {
                                rejected = length > pos[1]
                                        && ChapterRules.getInstance().matchesTail(title.substring(pos[1]));
                            }
                            if (rejected) {
                                isHeader = false;
                            } else if (offset - lastChapterOffset >= 400) {
                                specialTitle = false;
                                isHeader = !NovelReader.isSameChapterTitle(title, lastTitle, pos, lastPos,
                                        NovelReader.getInstance().getMode());
                            } else {
                                isHeader = false;
                            }
                        } else if (mode == 0 && ChapterRules.getInstance().isSpecialTitle(title)) {
                            specialTitle = true;
                            isHeader = true;
                        } else {
                            isHeader = false;
                        }
                    }
                } else if (length == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
                        || title.equalsIgnoreCase("前言") || title.equalsIgnoreCase("引言")
                        || title.equalsIgnoreCase("序言"))) {
                    specialTitle = true;
                    isHeader = true;
                } else {
                    isHeader = false;
                }

                TextBlock block;
                if (isHeader) {
                    if (insertPos > 0) {
                        if (firstPageLine && offset < 100)
                            blocks.get(insertPos - 1).spacing = 2;
                        else
                            blocks.get(insertPos - 1).spacing = 1;
                    }
                    blocks.add(insertPos++, new TextBlock(line, (byte) 33, false));
                    firstPageLine = false;
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);
                    if (!specialTitle) {
                        lastPos[0] = pos[0];
                        lastPos[1] = pos[1];
                    } else {
                        title = null;
                    }
                    lastChapterOffset = offset;
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                    title = lastTitle;
                }
                blocks.add(insertPos++, block);
                offset += nlOff + 1;
                content = content.substring(nlOff + 1);
                lastTitle = title;
            }
            if (content != null && content.length() > 0) {
                // The remainder and the first existing block form one line, so the combined text
                // is tested as a heading.
                if (blocks.size() > insertPos) {
                    // the remainder continues the first existing block
                    TextBlock nextBlock = blocks.get(insertPos);
                    String text = content + nextBlock.text;
                    String title = ChapterRules.normalizeTitle(text.endsWith("\r\n")
                            ? text.substring(0, text.length() - 2)
                            : text.substring(0, text.length() - 1));
                    int length = title.length();
                    boolean isHeader;
                    if (length >= minChapterLength && length < 64) {
                        if (length == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
                                || title.equalsIgnoreCase("前言") || title.equalsIgnoreCase("引言")
                                || title.equalsIgnoreCase("序言"))) {
                            specialTitle = true;
                            isHeader = true;
                        } else {
                            ChapterRules.getInstance().matchTitle(title, pos, mode == 0 ? 20 : 3, mode);
                            if (pos[1] > 0) {
                                boolean rejected = false;
                                if (mode == 0) {
                                    if (length > pos[1] && !NovelReader.isTitleSeparator(title.charAt(pos[1]))) {
                                        rejected = length == pos[1] + 1
                                                || ChapterRules.getInstance().matchesTail(title.substring(pos[1] + 1));
                                    }
                                } else {
                                    rejected = length > pos[1]
                                            && ChapterRules.getInstance().matchesTail(title.substring(pos[1]));
                                }
                                if (rejected) {
                                    isHeader = false;
                                } else if (offset - lastChapterOffset >= 400) {
                                    specialTitle = false;
                                    isHeader = !NovelReader.isSameChapterTitle(title, lastTitle, pos, lastPos,
                                            NovelReader.getInstance().getMode());
                                } else {
                                    isHeader = false;
                                }
                            } else if (mode == 0 && ChapterRules.getInstance().isSpecialTitle(title)) {
                                specialTitle = true;
                                isHeader = true;
                            } else {
                                isHeader = false;
                            }
                        }
                    } else if (length == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
                            || title.equalsIgnoreCase("前言") || title.equalsIgnoreCase("引言")
                            || title.equalsIgnoreCase("序言"))) {
                        specialTitle = true;
                        isHeader = true;
                    } else {
                        isHeader = false;
                    }

                    if (isHeader) {
                        if (insertPos > 0)
                            blocks.get(insertPos - 1).spacing = 1;
                        // The fragment and the old first block both become type 33, and one marker
                        // follows them; insertPos += 2 skips both blocks.
                        nextBlock.type = 33;
                        blocks.add(insertPos, new TextBlock(content, (byte) 33, true));
                        insertPos += 2;
                        TextBlock block;
                        if (EditorSettings.headerMarkers)
                            block = new TextBlock("", (byte) 39, false);
                        else
                            block = new TextBlock("", (byte) 39, false);

                        blocks.add(insertPos++, block);
                        if (!specialTitle) {
                            lastPos[0] = pos[0];
                            lastPos[1] = pos[1];
                        }
                        lastChapterOffset = offset;
                    } else {
                        blocks.add(insertPos, new TextBlock(content, (byte) 0, true));
                        insertPos += 2;
                    }
                    // offset advances by the combined line, so the distance check below starts
                    // after it.
                    offset += text.length();
                } else {
                    blocks.add(new TextBlock(content, (byte) 0, true));
                    insertPos++;
                    offset += content.length();
                }
            }
            // Walks forward over the existing blocks to the first heading and sets the spacing of
            // the block before it: 2 when that heading is within 400 chars of the last new
            // heading, else 1.
            if (insertPos > 0) {
                int size = blocks.size();
                for (; insertPos < size; insertPos++) {
                    TextBlock block = blocks.get(insertPos);
                    if (isHeaderType(block.type)) {
                        TextBlock prevBlock = blocks.get(insertPos - 1);
                        if (offset - lastChapterOffset < 400)
                            prevBlock.spacing = 2;
                        else
                            prevBlock.spacing = 1;
                        return 0;
                    }
                    offset += block.text.length();
                }
            }
            return 0;
        }
    }

    /**
     * Recomputes layout offsets for every remark, then stamps them in sorted order, so each
     * applyStyle call resumes at the line where the previous one stopped.
     */
    private void relayoutAnnotations() {
        rebuildAnnotationLayout();
        int lineIndex = 0;
        for (int i = 0; i < annotations.size(); i++) {
            BookRemark remark = annotations.get(i);
            lineIndex = applyStyle(lineIndex, remark.iLayoutBeginOffset,
                    remark.iLayoutEndOffset, remark.iId, remark.iComment, remark.iColor);
        }
    }

    public float getCjkWidth(byte type) {
        switch (type) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                return cjkWidthBold;
            default:
                return cjkWidth;
        }
    }

    /**
     * Width lookup in three tiers, each adding charDistance: chars below maxChars use the
     * single-byte table, U+2010 to U+2026 use the punctuation table at index c - 8208 (8212 maps
     * to 4), and everything else uses one CJK cell.
     */
    public float getCharWidth(char c, byte type) {
        float res;
        if (c >= 0 && c < maxChars)
            res = getCharWidths(type)[c] + EditorSettings.charDistance;
        else if (c >= 8208 && c <= 8230)
            res = getCjkCharWidths(type)[c - 8208] + EditorSettings.charDistance;
        else
            res = getCjkWidth(type) + EditorSettings.charDistance;
        return res;
    }

    public float[] getCharWidths(byte type) {
        switch (type) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                return asciiWidthsBold;
            default:
                return asciiWidths;
        }
    }

    /**
     * Returns height of line.
     *
     * @param type line type
     */
    public int getLineHeight(byte type) {
        // Heading lines are 8 px taller, matching the larger bold paint size that updateMetrics
        // sets.
        switch (type) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                return textSize + 8;
            default:
                return textSize;
        }
    }

    public float[] getCjkCharWidths(byte type) {
        switch (type) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                return cjkCharWidthsBold;
            default:
                return cjkCharWidths;
        }
    }

    /**
     * Measures the run of ASCII letters starting at pos and returns how many there are, leaving
     * their total width in widths[0]. Each letter's x offset is written into offsets from
     * offsetStart onward, relative to the value the caller placed at offsets[offsetStart].
     * Example: "Hi!" at pos 0 with widths H = 10 and i = 4, charDistance 0 and offsets[s] = 30
     * writes 30 and 40, sets widths[0] = 14 and returns 2.
     */
    public int measureWord(String text, int pos, float[] widths, byte type, float[] offsets, int offsetStart) {
        widths[0] = 0;
        char c;
        int len = text.length();
        int nChars = 0;
        float offset = offsets[offsetStart];
        while (pos + nChars <= len - 1
                && ((c = text.charAt(pos + nChars)) >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
            // Offsets past the buffer end are not written, but the width keeps adding up.
            if (offsetStart + nChars < offsets.length)
                offsets[offsetStart + nChars] = widths[0] + offset;
            nChars++;
            widths[0] += getCharWidths(type)[c] + EditorSettings.charDistance;
        }
        return nChars;
    }

    public int splitText(String content, boolean append) {
        // With known chapter positions, headings come from those positions; without them, from the
        // title patterns.
        if (NovelReader.getInstance().hasChapters())
            return splitPlainLines(content, append);
        else
            return splitChapters(content, append);
    }

    /**
     * Splits text where the first full line is a heading followed by a marker and every later line
     * is body text; the remainder becomes a body block created with the flag false, unlike the
     * other splitters. The final block gets spacing 1 in both modes.
     */
    public int splitTextByMarker(String content, boolean append, String commentMarker) {
        if (content == null) return 0;
        if (append) {
            // The old last block was marked by the previous layoutAll and must get its real line
            // break back before text follows it.
            if (blocks.size() > 0)
                restoreLineEnd(blocks.get(blocks.size() - 1));
            boolean isFirstPlainBlock = true;
            int nlOff;
            while ((nlOff = content.indexOf('\n')) != -1) {
                String line = content.substring(0, nlOff + 1);
                TextBlock block;
                if (isFirstPlainBlock) {
                    if (blocks.size() > 0)
                        blocks.get(blocks.size() - 1).spacing = 1;
                    block = new TextBlock(line, (byte) 33, false);
                    blocks.add(block);
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);

                    isFirstPlainBlock = false;
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                }
                blocks.add(block);
                content = content.substring(nlOff + 1);
            }

            TextBlock block;
            if (content != null && content.length() > 0) {
                block = new TextBlock(content, (byte) 0, false);
                blocks.add(block);
            }

            if (blocks.size() > 0)
                blocks.get(blocks.size() - 1).spacing = 1;
            return 0;
        } else {
            boolean isFirstPlainBlock = true;
            int insertPos = 0;
            int nlOff;
            while ((nlOff = content.indexOf('\n')) != -1) {
                String line = content.substring(0, nlOff + 1);
                TextBlock block;
                if (isFirstPlainBlock) {
                    if (insertPos > 0)
                        blocks.get(insertPos - 1).spacing = 1;
                    block = new TextBlock(line, (byte) 33, false);
                    blocks.add(insertPos++, block);
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);

                    isFirstPlainBlock = false;
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                }
                blocks.add(insertPos++, block);

                content = content.substring(nlOff + 1);
            }
            if (content != null && content.length() > 0) {
                TextBlock block = new TextBlock(content, (byte) 0, false);
                blocks.add(insertPos, block);
                insertPos++;
            }
            // insertPos - 1 is the last inserted block, just before the old content.
            if (insertPos > 0)
                blocks.get(insertPos - 1).spacing = 1;

            return 0;
        }
    }

    /**
     * Adds a remark, merging it with any stored remark it overlaps, and returns the new id, or -1
     * when an existing remark already covers the whole range. The remark is stored first; only
     * when the store returns an id > 0 are the merged remarks deleted, the new one attached to
     * every region it touches, inserted in sorted order and stamped onto the lines. Example: an
     * existing [10,20] and a new [15,30] merge to [10,30], and the older comment is placed first.
     */
    public long addAnnotation(BookRemark remark) {
        HashSet<Long> remarkIds = new HashSet<Long>();
        boolean isOverlapped = false;
        // Scans from the end of the sorted list: remarks starting after the new end are skipped,
        // and the first remark ending before the new start stops the scan.
        for (int i = annotations.size() - 1; i >= 0; i--) {
            BookRemark item = annotations.get(i);
            if (item.iLayoutBeginOffset > remark.iLayoutEndOffset)
                continue;
            if (item.iLayoutEndOffset < remark.iLayoutBeginOffset)
                break;
            if (item.iLayoutBeginOffset <= remark.iLayoutBeginOffset
                    && item.iLayoutEndOffset >= remark.iLayoutEndOffset)
                return -1;
            if (item.iLayoutEndOffset > remark.iLayoutEndOffset) {
                remark.iLayoutEndOffset = item.iLayoutEndOffset;
                remark.iEndPos = item.iEndPos;
                remark.iEndOffset = item.iEndOffset;
                if (StringUtils.hasText(item.iComment))
                    remark.iComment += item.iComment;
                isOverlapped = true;
            } else if (item.iLayoutBeginOffset < remark.iLayoutBeginOffset) {
                remark.iLayoutBeginOffset = item.iLayoutBeginOffset;
                remark.iBeginPos = item.iBeginPos;
                remark.iBeginOffset = item.iBeginOffset;
                if (StringUtils.hasText(item.iComment))
                    remark.iComment = item.iComment + remark.iComment;
                isOverlapped = true;
            } else if (StringUtils.hasText(item.iComment)) {
                remark.iComment = item.iComment + remark.iComment;
            }
            remarkIds.add(item.iId);
        }
        // After the range has grown, the quoted content is rebuilt from the laid-out lines,
        // skipping images (10) and markers (39); the end offset is inclusive, hence the + 1.
        if (isOverlapped) {
            StringBuilder sb = new StringBuilder();
            TextLine line;
            for (int i = 0; i < lines.size(); i++) {
                line = lines.get(i);
                if (line.type == 10 || line.type == 39) continue;
                if (line.start + line.length >= remark.iLayoutBeginOffset) {
                    if (line.start > remark.iLayoutEndOffset) break;
                    int start, end;
                    boolean wholeLine = true;
                    if (line.start < remark.iLayoutBeginOffset) {
                        start = remark.iLayoutBeginOffset - line.start;
                        wholeLine = false;
                    } else {
                        start = 0;
                    }
                    if (line.start + line.length > remark.iLayoutEndOffset) {
                        end = remark.iLayoutEndOffset - line.start + 1;
                        wholeLine = false;
                    } else {
                        end = line.length;
                    }
                    String lineText;
                    if (wholeLine) {
                        lineText = line.text;
                    } else {
                        lineText = line.text.substring(start, end);
                    }
                    sb.append(lineText);
                    // Lines that close a paragraph add a newline; a trailing newline is removed
                    // after the loop.
                    if (line.lineBreak)
                        sb.append('\n');
                }
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n')
                sb.deleteCharAt(sb.length() - 1);
            remark.iContent = sb.toString();
        }
        long id;
        id = ReaderDataStore.insertRemark(remark);
        if (id > 0) {
            remark.iId = id;
            if (!remarkIds.isEmpty()) {
                for (Long overlappedId : remarkIds) {
                    for (int i = 0; i < regions.size(); i++) {
                        Bookmark region = regions.get(i);
                        if (region.annotations == null) continue;
                        for (int j = 0; j < region.annotations.size(); j++) {
                            if (region.annotations.get(j).iId == overlappedId.longValue()) {
                                region.annotations.remove(j);
                                break;
                            }
                        }
                    }
                }
                for (int j = annotations.size() - 1; j >= 0; j--) {
                    if (remarkIds.contains(annotations.get(j).iId))
                        annotations.remove(j);
                }
                ReaderDataStore.deleteRemarks(remarkIds);
            }
            for (int j = 0; j < regions.size(); j++) {
                Bookmark region = regions.get(j);
                // A region takes the remark when their raw position ranges overlap, ends included.
                if (region.startPos <= remark.iEndPos && region.endPos >= remark.iBeginPos) {
                    if (region.annotations == null)
                        region.annotations = new ArrayList<BookRemark>();
                    region.annotations.add(remark);
                }
            }
            int inserted = 0;
            // Equal start offsets go after the existing remarks, keeping the list sorted for
            // applyStyle.
            for (inserted = 0; inserted < annotations.size(); inserted++) {
                if (annotations.get(inserted).iLayoutBeginOffset > remark.iLayoutBeginOffset)
                    break;
            }
            annotations.add(inserted, remark);
            applyStyle(0, remark.iLayoutBeginOffset, remark.iLayoutEndOffset, id, remark.iComment, remark.iColor);
        }
        return id;
    }

    /**
     * Replaces all blocks with new content and returns the packed offset and char count. Encoding
     * 3 takes a ready list of blocks, 2 uses splitText, 4 uses splitTextByMarker, and any other
     * value uses splitByRules. For strings both halves equal the length: 5 chars give 5 + (5 <<
     * 32). Lines, regions and remarks are left as they are.
     */
    public long setContent(Object content, int encoding, String commentMarker) {
        blocks.clear();
        long pages = 0;
        if (encoding == 3) {
            pages = countChars((List<TextBlock>) content);
            // The given block objects are added themselves, so the caller's list and this pager
            // share them.
            blocks.addAll((List<TextBlock>) content);
        } else {
            if (encoding == 2) {
                pages = ((String) content).length() + splitText((String) content, true);
                pages += pages << 32;
            } else if (encoding == 4) {
                pages = ((String) content).length() + splitTextByMarker((String) content, true, commentMarker);
                pages += pages << 32;
            } else {
                pages = ((String) content).length() + splitByRules((String) content, true);
                pages += pages << 32;
            }
        }
        return pages;
    }

    public TextPaint getPaint(byte type) {
        switch (type) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                return boldPaint;
            default:
                return paint;
        }
    }

    /**
     * Linear search through the remarks by id.
     */
    public BookRemark findAnnotation(long id) {
        BookRemark remark = null;
        for (int i = 0; i < annotations.size(); i++) {
            remark = annotations.get(i);
            if (remark.iId == id)
                break;
        }
        return remark;
    }

    public void setTextSize(int textSize) {
        // Metrics are rebuilt only when the size really changes; existing lines keep their old
        // positions until layoutAll runs again.
        if (textSize != this.textSize) {
            this.textSize = textSize;
            updateMetrics();
        }
    }

    public void setSize(int width, int height) {
        // Only stores the values; lines already laid out keep their old positions until layoutAll
        // runs again.
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the color on the matching in-memory remark, restamps its lines and writes the color to
     * the store.
     */
    public void setAnnotationColor(long remarkId, int color) {
        BookRemark remark = null;
        for (int i = 0; i < annotations.size(); i++) {
            remark = annotations.get(i);
            if (remark.iId == remarkId) {
                remark.iColor = color;
                break;
            }
        }
        if (remark != null)
            applyStyle(0, remark.iLayoutBeginOffset,
                    remark.iLayoutEndOffset, remark.iId, remark.iComment, remark.iColor);
        ReaderDataStore.updateRemarkColor(remarkId, color);
    }

    /**
     * Same flow as setAnnotationColor, for the comment.
     */
    public void setAnnotationComment(long remarkId, String comment) {
        BookRemark remark = null;
        for (int i = 0; i < annotations.size(); i++) {
            remark = annotations.get(i);
            if (remark.iId == remarkId) {
                remark.iComment = comment;
                break;
            }
        }
        if (remark != null)
            applyStyle(0, remark.iLayoutBeginOffset,
                    remark.iLayoutEndOffset, remark.iId, remark.iComment, remark.iColor);
        ReaderDataStore.updateRemarkComment(remarkId, comment);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setRegion(Bookmark region) {
        // Drops every loaded region and keeps only the given one.
        regions.clear();
        regions.add(region);
    }

    /**
     * Turns a line's character offsets into final x positions. startX is the width already used,
     * endX the line limit, and offsets the caller's per-character x values. The leftover space is
     * spread over the gaps when the line ended on pushed-out punctuation (padded), or when at most
     * one CJK cell is left; otherwise, with noJustify, the last remembered gap is reused, capped
     * so the line still fits. Example: length 10, indent padding 2, leftover 11 gives spacing 11 /
     * 11 = 1, and char i lands at offsets[i] + (i + 2).
     */
    public void layoutLine(TextLine line, float startX, float endX, float[] offsets, boolean isFirstLine, boolean padded, boolean noJustify) {
        if (line.length > 0) {
            float lineEnd = endX - startX;
            int padding = 0;
            // Only the first line of a body paragraph counts the 1 or 2 indent cells as extra
            // gaps.
            if (!isHeaderType(line.type) && isFirstLine) {
                if (EditorSettings.newParagraphIndent == 1)
                    padding = 1;
                else if (EditorSettings.newParagraphIndent == 2)
                    padding = 2;
            }
            float spacing = 0;
            if (line.length > 1) {
                if (padded) {
                    spacing = lineEnd / (line.length + padding - 1);
                } else {
                    if (lineEnd <= (getCjkWidth(line.type) + EditorSettings.charDistance)) {
                        spacing = lineEnd / (line.length + padding - 1);
                    } else if (noJustify) {
                        spacing = justifySpacing;
                        if ((line.length + padding - 1) * spacing > (endX - startX)) {
                            spacing = (endX - startX) / (line.length + padding - 1);
                        }
                    }
                }
            }
            // A justified line ends flush at endX; an unjustified one ends at startX plus the gaps
            // it actually received.
            if (spacing > 0) {
                if (noJustify) {
                    startX += (line.length + padding - 1) * spacing;
                } else
                    startX = endX;
            }
            float offsetX = 0;
            // A centred heading is shifted by half the space left after its right edge.
            if (EditorSettings.chapterTitleCenter && isHeaderType(line.type)) {
                offsetX += (endX - startX) / 2.0f;
            }
            line.charPositions = new float[line.length + 1];

            for (int i = 0; i < line.length; i++) {
                line.charPositions[i] = offsets[i] + offsetX + (i + padding) * spacing;
            }
            line.startX = line.charPositions[0];
            // The extra final entry is the right edge of the last character, which gives the line
            // width.
            line.charPositions[line.length] = offsetX + startX;
            line.width = line.charPositions[line.length] - line.charPositions[0];
            if (spacing >= 0) {
                justifySpacing = spacing;
            }
        } else {
            // An empty line gets a single position at 0, so offsets may be null on this path.
            line.charPositions = new float[] { 0 };
            line.startX = 0;
            line.width = 0;
        }
        line.height = getLineHeight(line.type);
        line.paragraphStart = isFirstLine;
    }

    public void setAlternateFlags(boolean isOddPage, int lineIndex, boolean isOddLine) {
        if (!isOddPage || lines.size() <= 0) return;
        boolean flag = isOddLine;
        int i;
        for (i = lineIndex; i < lines.size(); i++) {
            lines.get(i).alternate = flag;
            flag = !flag ? true : false;
        }
        for (i = lineIndex; i >= 0; i--) {
            lines.get(i).alternate = isOddLine;
            isOddLine = !isOddLine ? true : false;
        }
    }

    /**
     * Deletes the remark from the store first; only on success is it removed from the regions and
     * the sorted list and its lines restyled with id -1, which clears them.
     */
    public boolean removeAnnotation(long remarkId) {
        if (ReaderDataStore.deleteRemark(remarkId)) {
            for (int j = 0; j < regions.size(); j++) {
                Bookmark region = regions.get(j);
                if (region.annotations == null) continue;
                for (int k = 0; k < region.annotations.size(); k++) {
                    if (region.annotations.get(k).iId == remarkId) {
                        region.annotations.remove(k);
                        break;
                    }
                }
            }
            BookRemark item = null;
            for (int k = 0; k < annotations.size(); k++) {
                if ((item = annotations.get(k)).iId == remarkId) {
                    annotations.remove(k);
                    break;
                }
            }
            if (item != null)
                applyStyle(0, item.iLayoutBeginOffset,
                        item.iLayoutEndOffset, -1, "", 0);
            return true;
        }
        return false;
    }

    /**
     * Writes (x + startX, y) pairs for each character into the shared 512-float buffer and returns
     * that buffer, so each call overwrites the previous result.
     */
    public float[] getLineOffsets(TextLine line, float startX, float y) {
        if (charOffsets == null)
            charOffsets = new float[512];
        for (int i = 0; i < line.length; i++) {
            charOffsets[i * 2] = line.charPositions[i] + startX;
            charOffsets[i * 2 + 1] = y;
        }
        return charOffsets;
    }

    /**
     * Splits text with headings decided by EpubChapterProvider.validateEntry at an absolute
     * offset: result 0 means heading, and result -2 means the line does not count towards the
     * offset. Only lines under 64 chars are checked; the remainder is always checked. Append mode
     * measures from getLastPageOffset, insert mode from getFirstPageOffset.
     */
    public int splitByRules(String content, boolean append) {
        if (content == null) return 0;
        if (append) {
            int lastOffset = 0;
            int size = blocks.size();
            int offset = 0;
            while (true) {
                int nlOff = content.indexOf('\n');
                if (nlOff == -1) break;
                String line = content.substring(0, nlOff + 1);
                TextBlock block;

                int matchResult = -1;
                if (line.length() < 64)
                    matchResult = EpubChapterProvider.getInstance().validateEntry(EpubChapterProvider.getInstance().getLastPageOffset() + lastOffset, line);
                if (matchResult == 0) {
                    if (blocks.size() > 0)
                        blocks.get(blocks.size() - 1).spacing = 1;
                    block = new TextBlock(line, (byte) 33, false);
                    blocks.add(block);
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                }
                blocks.add(block);

                offset += nlOff + 1;
                // After a -2 result, lastOffset stays put, so the next line is checked at the same
                // position as the skipped one.
                if (matchResult != -2) lastOffset = offset;

                content = content.substring(nlOff + 1);
            }
            if (content != null && content.length() > 0) {
                int matchResult = EpubChapterProvider.getInstance().validateEntry(EpubChapterProvider.getInstance().getLastPageOffset() + offset, content);
                TextBlock block;
                if (matchResult == 0) {
                    block = new TextBlock(content, (byte) 33, true);
                    if (blocks.size() > 0) {
                        blocks.get(blocks.size() - 1).spacing = 1;
                    }
                } else {
                    block = new TextBlock(content, (byte) 0, true);
                }
                blocks.add(block);
            }
            // Same stitching as in splitPlainLines: restore the old last block's line break, hand
            // its type to the block that continues it, and put a marker after a split heading.
            if (size > 0) {
                TextBlock block = blocks.get(size - 1);
                restoreLineEnd(block);
                if (block.unterminated && blocks.size() > size) {
                    blocks.get(size).type = block.type;
                    if (isHeaderType(block.type)) {
                        if (EditorSettings.headerMarkers)
                            block = new TextBlock("", (byte) 39, false);
                        else
                            block = new TextBlock("", (byte) 39, false);

                        blocks.add(size + 1, block);
                    }
                }
            }
            return 0;
        } else {
            int offset = 0;
            int pos = 0;
            for (; ; ) {
                int nlOff;
                nlOff = content.indexOf('\n');
                if (nlOff == -1) break;

                String line = content.substring(0, nlOff + 1);
                TextBlock block;
                int matchResult = -1;
                if (line.length() < 64)
                    matchResult = EpubChapterProvider.getInstance().validateEntry(EpubChapterProvider.getInstance().getFirstPageOffset() + offset, line);
                if (matchResult == 0) {
                    if (pos > 0)
                        blocks.get(pos - 1).spacing = 1;
                    block = new TextBlock(line, (byte) 33, false);
                    blocks.add(pos++, block);
                    if (EditorSettings.headerMarkers)
                        block = new TextBlock("", (byte) 39, false);
                    else
                        block = new TextBlock("", (byte) 39, false);
                } else {
                    block = new TextBlock(line, (byte) 0, false);
                }
                blocks.add(pos++, block);
                // In insert mode a -2 line adds nothing to offset, so later lines are checked as
                // if it were not there.
                if (matchResult != -2) offset += nlOff + 1;
                content = content.substring(nlOff + 1);
            }
            if (content != null && content.length() > 0) {
                TextBlock block;
                int matchResult = EpubChapterProvider.getInstance().validateEntry(EpubChapterProvider.getInstance().getFirstPageOffset() + offset, content);
                if (matchResult == 0) {
                    if (pos > 0) blocks.get(pos - 1).spacing = 1;
                    block = new TextBlock(content, (byte) 33, true);
                } else {
                    block = new TextBlock(content, (byte) 0, true);
                }
                blocks.add(pos++, block);
                // The first old block continues the fragment's line; a heading gets a marker after
                // it unless one already follows.
                if (blocks.size() > pos) {
                    blocks.get(pos).type = block.type;
                    if (isHeaderType(block.type)) {
                        if (blocks.size() > pos + 1) {
                            if (blocks.get(pos + 1).type != 39) {
                                if (EditorSettings.headerMarkers)
                                    block = new TextBlock("", (byte) 39, false);
                                else
                                    block = new TextBlock("", (byte) 39, false);

                                blocks.add(pos + 1, block);
                            }
                        } else {
                            if (EditorSettings.headerMarkers)
                                block = new TextBlock("", (byte) 39, false);
                            else
                                block = new TextBlock("", (byte) 39, false);

                            blocks.add(pos + 1, block);
                        }
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Appends content after the existing blocks, with the same encoding codes and return value as
     * setContent. For a block list, the old last block's line break is restored here, since no
     * splitter runs to do it.
     */
    public long addContent(Object content, int encoding, String commentMarker) {
        long pages = 0;
        if (encoding == 3) {
            pages = countChars((List<TextBlock>) content);
            if (blocks.size() > 0) {
                restoreLineEnd(blocks.get(blocks.size() - 1));
            }
            blocks.addAll((List<TextBlock>) content);
        } else {
            if (encoding == 2) {
                pages = ((String) content).length() + splitText((String) content, true);
                pages += pages << 32;
            } else if (encoding == 4) {
                pages = ((String) content).length() + splitTextByMarker((String) content, true, commentMarker);
                pages += pages << 32;
            } else {
                pages = ((String) content).length() + splitByRules((String) content, true);
                pages += pages << 32;
            }
        }
        return pages;
    }

    /**
     * Final for this instance: lines is set to null after clearing, and the static image maps are
     * emptied for every pager.
     */
    public void release() {
        if (lines != null) {
            lines.clear();
            lines = null;
        }
        imageSizeCache.clear();
        bitmapCache.clear();
        pendingBitmaps.clear();
    }

    /**
     * Removes whole blocks from the front until their text lengths add up to at least offset,
     * always removing at least one block when any exist, then drops the first region. Example:
     * offset 10 and lengths 4, 4, 4 remove all three (10 → 6 → 2 → -2).
     */
    public void removeFromStart(int offset) {
        while (blocks.size() > 0) {
            TextBlock block = blocks.remove(0);
            if (block.text != null)
                offset -= block.text.length();
            if (offset <= 0) break;
        }
        regions.remove(0);
    }

    public void addRegion(Bookmark region) {
        regions.add(region);
    }

    /**
     * Inserts content before the existing blocks, with the same encoding codes and return value as
     * setContent.
     */
    public long insertContent(Object content, int encoding, String commentMarker) {
        long pages = 0;
        if (encoding == 3) {
            pages = countChars((List<TextBlock>) content);
            blocks.addAll(0, (List<TextBlock>) content);
        } else {
            if (encoding == 2) {
                pages = ((String) content).length() + splitText((String) content, false);
                pages += pages << 32;
            } else if (encoding == 4) {
                pages = ((String) content).length() + splitTextByMarker((String) content, false, commentMarker);
                pages += pages << 32;
            } else {
                pages = ((String) content).length() + splitByRules((String) content, false);
                pages += pages << 32;
            }
        }
        return pages;
    }

    /**
     * Use it after changing typeface and text size.
     */
    public void updateMetrics() {
        // The assert is checked only when the runtime has assertions enabled.
        assert (textSize > 0);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        boldPaint.setTextSize(textSize + 8);
        boldPaint.setTypeface(typeface);

        // The single-byte table string is built once from bytes 0 to 255 using the platform
        // default charset; maxChars becomes its decoded length.
        if (asciiChars == null) {
            byte[] bytes = new byte[maxChars];
            for (int i = 0; i < bytes.length; ++i)
                bytes[i] = (byte) i;
            asciiChars = new String(bytes);
            maxChars = asciiChars.length();
        }

        if (cjkChars == null) {
            // UTF-16LE bytes for the 23 code points 8208 to 8230, low byte first, so the string
            // holds exactly those chars in order.
            byte[] bytes = new byte[(8230 - 8208 + 1) * 2];
            char vChar = 8208;
            for (int i = 0; i < bytes.length / 2; ++i) {
                bytes[i * 2] = (byte) vChar;
                bytes[i * 2 + 1] = (byte) (vChar >> 8);
                vChar++;
            }

            try {
                cjkChars = new String(bytes, "UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (asciiWidths == null) asciiWidths = new float[maxChars];
        if (asciiWidthsBold == null) asciiWidthsBold = new float[maxChars];
        // Each char is measured alone, so kerning between neighbouring glyphs is not part of any
        // table width.
        for (int i = 0; i < maxChars; ++i) {
            asciiWidths[i] = paint.measureText(asciiChars, i, i + 1);
            asciiWidthsBold[i] = boldPaint.measureText(asciiChars, i, i + 1);
        }

        if (cjkCharWidths == null) cjkCharWidths = new float[8230 - 8208 + 1];
        if (cjkCharWidthsBold == null) cjkCharWidthsBold = new float[8230 - 8208 + 1];
        for (int i = 0; i < cjkCharWidths.length; ++i) {
            cjkCharWidths[i] = paint.measureText(cjkChars, i, i + 1);
            cjkCharWidthsBold[i] = boldPaint.measureText(cjkChars, i, i + 1);
        }

        // One CJK ideograph stands for the width of every char outside the two tables.
        cjkWidth = paint.measureText("国");
        cjkWidthBold = boldPaint.measureText("国");
    }

    /**
     * Mirror of removeFromStart: removes blocks from the end until offset characters are gone,
     * then drops the last region.
     */
    public void removeFromEnd(int offset) {
        while (blocks.size() > 0) {
            TextBlock block = blocks.remove(blocks.size() - 1);
            if (block.text != null)
                offset -= block.text.length();
            if (offset <= 0) break;
        }
        regions.remove(regions.size() - 1);
    }

    public void insertRegion(Bookmark region) {
        regions.add(0, region);
    }

    /**
     * Rebuilds every display line from the blocks. sb collects a paragraph that spans several
     * blocks, and needsAppend is true when nothing is collected. total counts line-break chars
     * stripped from collected blocks and is added to currentOffset after the paragraph is laid
     * out. Type, spacing, id and image come from the latest text block and apply to the whole
     * collected paragraph.
     */
    public void layoutAll() {
        justifySpacing = 0;
        lines.clear();
        currentOffset = 0;
        StringBuilder sb = new StringBuilder(1024);
        int total = 0;
        boolean needsAppend = true;
        boolean sentenceEnded = true;
        TextBlock lastBlock = null;
        byte type = 0;
        byte spacing = 0;
        long id = 0;
        BookMetaInfo image = null;

        if (blocks.size() > 0) {
            // Marks the last block's line break (see markLineEnd); this changes its text until the
            // next append restores it.
            markLineEnd(blocks.get(blocks.size() - 1));
        }
        for (int i = 0; i < blocks.size(); i++) {
            lastBlock = blocks.get(i);
            // A marker first flushes any collected paragraph, then adds a full-width line half a
            // body line tall.
            if (lastBlock.type == 39) {
                if (!needsAppend) {
                    String text = sb.toString();
                    layoutSegment(text, sb, type, spacing, true, image, id);
                    currentOffset += text.length();
                    currentOffset += total;
                    needsAppend = true;
                    sb.setLength(0);
                    total = 0;
                }
                TextLine line = new TextLine(lastBlock.text, currentOffset,
                        lastBlock.text.length(), true, lastBlock.type, lastBlock.image,
                        lastBlock.id);
                line.width = width;
                line.height = getLineHeight((byte) 0) / 2;
                line.spacing = lastBlock.spacing;
                line.charPositions = new float[] { 0, width };
                lines.add(line);
                currentOffset += lastBlock.text.length();
            } else if (lastBlock.type == 10) {
                if (!needsAppend) {
                    String text = sb.toString();
                    layoutSegment(text, sb, type, spacing, true, image, id);
                    currentOffset += text.length();
                    currentOffset += total;
                    needsAppend = true;
                    sb.setLength(0);
                    total = 0;
                }
                addImage(lastBlock.image, lastBlock.spacing, lastBlock.text,
                        lastBlock.text.length(), lastBlock.id);
                currentOffset += lastBlock.text.length();
            } else {
                if (lastBlock.text == null)
                    continue;
                type = lastBlock.type;
                spacing = lastBlock.spacing;
                id = lastBlock.id;
                image = lastBlock.image;
                String text;
                // The line break is cut from the text but counted in total, so offsets keep
                // matching the raw block text.
                if (lastBlock.text.endsWith("\r\n")) {
                    text = lastBlock.text.substring(0, lastBlock.text.length() - 2);
                    total += 2;
                } else if (lastBlock.text.endsWith("\n")) {
                    text = lastBlock.text.substring(0, lastBlock.text.length() - 1);
                    total += 1;
                } else {
                    text = lastBlock.text;
                    total += 0;
                }
                // At a paragraph start, leading control chars below 32 other than '\n' are dropped
                // and counted into currentOffset. Example: "\t\tabc" becomes "abc" and the offset
                // grows by 2; a normal space (32) is kept.
                if (needsAppend) {
                    int nSpaces = 0;
                    char c;
                    int len = text.length();
                    while (nSpaces < len) {
                        c = text.charAt(nSpaces);
                        if (c == '\n' || c >= 32) {
                            break;
                        }
                        nSpaces++;
                    }
                    if (nSpaces > 0) {
                        currentOffset += nSpaces;
                        text = text.substring(nSpaces);
                    }
                }

                // An unterminated block waits in sb for the block that continues its line.
                if (lastBlock.unterminated) {
                    sb.append(text);
                    needsAppend = false;
                } else if (joinSoftLines && i < blocks.size() - 1
                        && blocks.get(i + 1).type == type) {
                    if (text.length() > 0) {
                        char c = text.charAt(text.length() - 1);
                        // Joining continues unless the text ends in one of the listed closing
                        // marks or in a char from 33 to 255.
                        boolean joinNext = c != 0x3002 && c != 0x201D && c != 0x2026
                                && c != 0xFF1F && c != 0xFF0E && c != 0xFF1B
                                && c != 0x3011 && c != 0xFF09 && c != 0xFF01
                                && (c > 255 || c <= 32);
                        if (joinNext) {
                            sb.append(text);
                            if (c <= 32 || c == 0x3000)
                                sentenceEnded = endsWithSentenceEnd(text);
                            needsAppend = false;
                        } else if (!needsAppend) {
                            sb.append(text);
                            if (sentenceEnded) {
                                needsAppend = true;
                                text = sb.toString();
                            }
                        }
                    } else if (!needsAppend) {
                        sb.append(text);
                        if (sentenceEnded) {
                            needsAppend = true;
                            text = sb.toString();
                        }
                    }
                } else {
                    // A terminated block closes any collected paragraph, which is then laid out as
                    // one piece.
                    if (!needsAppend) {
                        sb.append(text);
                        needsAppend = true;
                        text = sb.toString();
                    }
                }
                // A still-open paragraph waits for the next block when spacing is 0; non-zero
                // spacing forces it out so the spacing lands on its last line.
                if (!needsAppend) {
                    if (spacing == 0)
                        continue;
                    text = sb.toString();
                }
                layoutSegment(text, sb, type, spacing, true, image, id);
                currentOffset += text.length();
                currentOffset += total;
                needsAppend = true;
                sb.setLength(0);
                total = 0;
            }
        }
        // Text still collected at the end is laid out with justify false, so its last line gets no
        // lineBreak, using the last block's type, spacing and image.
        if (!needsAppend) {
            String part = sb.toString();
            layoutSegment(part, sb, lastBlock.type,
                    lastBlock.spacing, false, lastBlock.image, id);
            currentOffset += part.length();
            currentOffset += total;
        }
        // Line offsets have all changed, so remark offsets are rebuilt and restamped.
        relayoutAnnotations();
    }

    /**
     * Trims break spaces (U+3000, chars up to 32, and 0x81 to 0xFF) from both ends before
     * wrapping. Leading ones go out through startPos so offsets stay right, and trailing ones
     * through suffixCount. Example: "  ab " gives nSpacesBefore 2 and trailSpaces 1, then
     * splitLines("ab ", prefix 0, suffix 1, startPos 2).
     */
    private void layoutSegment(String text, StringBuilder builder, byte type, byte spacing, boolean justify, BookMetaInfo image, long id) {
        int nSpacesBefore = 0;
        int trailSpaces = 0;
        char c;
        int len = text.length();

        while (nSpacesBefore < len) {
            c = text.charAt(nSpacesBefore);
            if (c != 0x3000 && c > 32 && (c > 255 || c < 0x0081)) {
                break;
            }
            nSpacesBefore++;
        }
        // Trailing spaces are counted only when some visible char exists, so all-space text is not
        // counted twice.
        if (nSpacesBefore < len) {
            for (int i = len - 1; i >= 0; --i) {
                c = text.charAt(i);
                if (c != 0x3000 && c > 32 && (c > 255 || c < 0x0081)) {
                    break;
                }
                trailSpaces++;
            }
        }
        // A heading made only of spaces is passed whole, with the spaces as prefixCount, so it
        // still produces a line; body text in that case is passed as an empty string.
        if (isHeaderType(type)) {
            builder.setLength(0);
            if (len > nSpacesBefore) {
                builder.append(text, nSpacesBefore, text.length());
                splitLines(builder.toString(), width, 0, trailSpaces, nSpacesBefore, type,
                        spacing, justify, image, id);
            } else
                splitLines(text, width, nSpacesBefore, trailSpaces, 0, type, spacing, justify,
                        image, id);
        } else {
            builder.setLength(0);
            builder.append(text, nSpacesBefore, text.length());
            splitLines(builder.toString(), width, 0, trailSpaces, nSpacesBefore, type,
                    spacing, justify, image, id);
        }
    }

    /**
     * Wraps one paragraph greedily into lines no wider than the page, plus one charDistance. Runs
     * of ASCII letters move as whole words, a closing quote may hang at the line end, and other
     * punctuation pulls the previous char along to the next line. prefixCount and suffixCount mark
     * leading and trailing spaces in the text, and are spread over the first and last lines as
     * prefixChars and suffixChars.
     */
    private void splitLines(String text, int width, int prefixCount, int suffixCount, int startPos, byte type, byte spacing, boolean justify, BookMetaInfo image, long id) {
        int len = text.length();
        if (EditorSettings.wrapByWidth) {
            // With wrapping by width, text made only of prefix and suffix spaces makes no line;
            // its spacing moves to the previous line, and trailing spaces are simply dropped.
            if (len <= prefixCount + suffixCount) {
                if ((spacing == 1 || spacing == 2) && !lines.isEmpty()) {
                    lines.get(lines.size() - 1).spacing = spacing;
                }
                return;
            }
            len -= suffixCount;
            suffixCount = 0;
        } else if (len <= 0) {
            TextLine line = new TextLine("", startPos + currentOffset, 0, true, type, image, id);
            layoutLine(line, 0, 0, null, true, false, true);
            line.spacing = spacing;
            lines.add(line);
            return;
        }
        if (charOffsets == null) charOffsets = new float[512];
        float[] charWidths = new float[1];
        // Every measured width already includes one charDistance per char, so one extra lets the
        // last char's trailing gap run past the page edge.
        float maxWidth = EditorSettings.charDistance + width;
        int lineLength = 0;
        float lineWidth = 0;
        int pos = 0;
        TextLine line = null;
        boolean firstLine = true;
        char c;
        // Body paragraphs reserve 1 or 2 CJK cells on the first line; lineWidth is reset to 0
        // after each break, so later lines start at 0.
        if (!isHeaderType(type)) {
            if (EditorSettings.newParagraphIndent == 1) {
                lineWidth += cjkWidth + EditorSettings.charDistance;
            } else if (EditorSettings.newParagraphIndent == 2) {
                lineWidth += (cjkWidth + EditorSettings.charDistance) * 2;
            }
        }

        for (; pos < len; pos++) {
            c = text.charAt(pos);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                charOffsets[lineLength] = lineWidth;
                int wordLength = measureWord(text, pos, charWidths, type, charOffsets, lineLength);
                // A word that fits the page but not the rest of this line is moved whole to the
                // next line; pos-- makes the loop read the same char again.
                if (charWidths[0] <= maxWidth) {
                    if (charWidths[0] + lineWidth > maxWidth) {
                        line = new TextLine(text.substring(pos - lineLength, pos), currentOffset
                                + startPos + pos - lineLength, lineLength, false, type, image, id);
                        layoutLine(line, lineWidth, maxWidth, charOffsets, firstLine, false, false);
                        if (prefixCount > 0) {
                            line.prefixChars = prefixCount > line.length ? line.length : prefixCount;
                            prefixCount -= line.prefixChars;
                        }
                        lines.add(line);
                        firstLine = false;
                        pos--;
                        lineLength = 0;
                        lineWidth = 0;
                    } else {
                        lineWidth += charWidths[0];
                        // The word fits, so pos jumps to its last letter, and the loop's pos++
                        // moves past it.
                        pos += wordLength - 1;
                        lineLength += wordLength;
                    }
                } else {
                    float cWidth = getCharWidth(c, type);
                    if (lineWidth + cWidth > maxWidth) {
                        line = new TextLine(text.substring(pos - lineLength, pos), currentOffset
                                + startPos + pos - lineLength, lineLength, false, type, image, id);
                        layoutLine(line, lineWidth, maxWidth, charOffsets, firstLine, false, false);
                        if (prefixCount > 0) {
                            line.prefixChars = prefixCount > line.length ? line.length : prefixCount;
                            prefixCount -= line.prefixChars;
                        }
                        lines.add(line);
                        firstLine = false;
                        lineWidth = 0;
                        lineLength = 0;
                        pos--;
                    } else {
                        lineWidth += cWidth;
                        lineLength++;
                    }
                }
            } else {
                charOffsets[lineLength] = lineWidth;
                float cWidth = getCharWidth(c, type);
                if (lineWidth + cWidth > maxWidth) {
                    boolean punct;
                    // A closing quote U+201D is kept on the full line, even though it overflows,
                    // rather than starting the next one.
                    if (c == 0x201D) {
                        pos++;
                        lineLength++;
                        lineWidth += cWidth;
                        punct = false;
                    } else if (c == 0x201C) {
                        punct = false;
                    } else if (c >= 0xFF00
                            && c <= 0xFFEF // full-width characters
                            || c >= 0x3001
                            && c <= 0x303F // CJK symbols and punctuation
                            || c >= 0x2010
                            && c <= 0x2026 // punctuations
                            || c >= 0x21
                            && c <= 0x2F) // punctuations
                    {
                        // Other punctuation moves to the next line together with the char before
                        // it. Example: with "AB" filling the line and "," overflowing, the line
                        // ends after A, and "B," starts the next line; punct then spreads the
                        // freed space.
                        pos--;
                        lineLength--;
                        lineWidth -= getCharWidth(text.charAt(pos), type);
                        punct = true;
                    } else {
                        punct = false;
                    }
                    line = new TextLine(text.substring(pos - lineLength, pos), currentOffset + startPos
                            + pos - lineLength, lineLength, false, type, image, id);
                    layoutLine(line, lineWidth, maxWidth, charOffsets, firstLine, punct, false);
                    if (prefixCount > 0) {
                        line.prefixChars = prefixCount > line.length ? line.length : prefixCount;
                        prefixCount -= line.prefixChars;
                    }
                    lines.add(line);
                    firstLine = false;
                    lineWidth = 0;
                    lineLength = 0;
                    // Reset for the next line; pos-- makes the loop start it at the first char not
                    // yet placed.
                    pos--;
                } else {
                    lineLength++;
                    lineWidth += cWidth;
                }
            }
        }

        // The chars left over form the paragraph's last line, laid out unjustified so it keeps
        // normal spacing.
        if (lineLength > 0) {
            line = new TextLine(text.substring(pos - lineLength, pos), currentOffset + startPos
                    + pos - lineLength, lineLength, true, type, image, id);
            layoutLine(line, lineWidth, maxWidth, charOffsets, firstLine, false, true);
            line.prefixChars = prefixCount;
            lines.add(line);
        }

        // Only the final line gets the paragraph's lineBreak flag and spacing.
        if (line != null) {
            line.lineBreak = justify;
            line.spacing = spacing;
        }

        // Trailing spaces are assigned backwards from the last line, each line taking at most its
        // own length.
        int pos2 = lines.size() - 1;
        while (suffixCount > 0 && pos2 >= 0) {
            line = lines.get(pos2);
            line.suffixChars = suffixCount > line.length ? line.length : suffixCount;
            suffixCount -= line.suffixChars;
            pos2--;
        }
    }

    /**
     * Converts each region-relative remark into offsets in the joined layout text and rebuilds the
     * sorted remark list. pageLength is the total length of the regions before the current one. A
     * remark attached to several regions is placed once, from the first region that lists it.
     * Example: two regions of length 100, with a remark listed in region 0 at iBeginOffset 90,
     * iEndOffset 9 and iEndPos inside region 1, gives start 90 and end 9 + 100 = 109.
     */
    public void rebuildAnnotationLayout() {
        annotations.clear();
        HashSet<Long> placedIds = new HashSet<Long>();
        int pageLength = 0;
        for (int i = 0; i < regions.size(); i++) {
            Bookmark region = regions.get(i);
            if (region.annotations == null) {
                pageLength += region.length;
                continue;
            }
            int length = region.length;
            int rgnStart = region.startPos;
            int rgnEnd = region.endPos;
            for (int j = 0; j < region.annotations.size(); j++) {
                BookRemark remark = region.annotations.get(j);
                if (placedIds.contains(remark.iId)) continue;
                int start = remark.iBeginOffset + pageLength;
                int end = remark.iEndOffset + pageLength;
                int k;
                // A start in an earlier region walks back, subtracting region lengths, until it
                // reaches the region holding iBeginPos; when no such region is loaded, the start
                // is 0.
                if (remark.iBeginPos < rgnStart) {
                    for (k = i - 1; k >= 0; k--) {
                        start -= regions.get(k).length;
                        if (remark.iBeginPos >= regions.get(k).startPos
                                && remark.iBeginPos <= regions.get(k).endPos)
                            break;
                    }
                    if (k < 0)
                        start = 0;
                }

                // An end beyond this region adds this region's length and then the lengths of the
                // following regions until it reaches the one holding iEndPos.
                if (remark.iEndPos > rgnEnd) {
                    end += length;
                    for (k = i + 1; k < regions.size(); k++) {
                        if (remark.iEndPos < regions.get(k).startPos
                                || remark.iEndPos > regions.get(k).endPos)
                            end += regions.get(k).length;
                        else
                            break;
                    }
                    // When no loaded region holds iEndPos, iEndOffset + 1 is taken back off the
                    // total.
                    if (k >= regions.size())
                        end -= remark.iEndOffset + 1;
                }
                remark.iLayoutBeginOffset = start;
                remark.iLayoutEndOffset = end;
                int pos = 0;
                // Insertion keeps the list sorted by layout start, with equal starts after
                // existing ones, as applyStyle's resumed scans require.
                for (pos = 0; pos < annotations.size(); pos++) {
                    if (annotations.get(pos).iLayoutBeginOffset > remark.iLayoutBeginOffset)
                        break;
                }
                annotations.add(pos, remark);
                placedIds.add(remark.iId);
            }
            pageLength += region.length;
        }
    }
}
