/*
 * Runs a scrolling text reader screen. It keeps a small window of loaded text chunks in a
 * BookPageView and pulls more from one of four sources chosen by sourceType, dropping chunks that
 * have scrolled far out of view. lengthCursor and offsetCursor hold, per loaded chunk in display
 * order, the two halves of the packed value the page view returns for that chunk, and
 * currentOffset is a layout offset into all the loaded chunks laid end to end. seekTo rebuilds the
 * window, loadMore extends it while scrolling, and buildPosition and buildRemark map layout
 * offsets back to source positions for saving progress and remarks. onCreate or onNewIntent must
 * resolve bookRecord before initPageView and LoadBookTask run, and an optional native ad view
 * shares the page view's frame layout.
 */
package com.mellevia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.BookInfo;
import com.android.tools.ReaderDataStore;
import com.android.tools.EditorSettings;
import com.android.tools.ReaderSettingsHelper;
import com.android.tools.FileHelper;
import com.android.tools.LinkResolver;
import com.android.tools.ReadPosition;
import com.android.tools.BookRemark;
import com.android.tools.Bookmark;
import com.android.tools.TextLine;
import com.android.tools.TextBlock;
import com.android.tools.NovelReader;
import com.android.tools.EpubChapterProvider;
import com.android.tools.PageCursor;
import com.android.tools.FileNameParser;
import com.android.tools.TextEncryptionUtil;
import com.android.tools.ScrollListener;
import com.android.tools.BookPageView;
import com.android.tools.OnTypesettingTouchListener;
import com.android.tools.AdsConfig;
import com.android.tools.ApiUrls;
import com.android.tools.TextMenuItemClickListener;
import com.android.tools.AdImageLoadListener;
import com.android.tools.AdClickListener;
import com.android.tools.ReaderBroadcastReceiver;
import com.android.tools.ReaderHandler;
import com.android.tools.ReaderViewController;
import com.android.tools.ChapterListResponseListener;
import com.android.tools.ChapterLoadErrorCallback;
import com.android.tools.ChapterDownloadCallback;
import com.android.tools.ReaderNativeAdListener;
import com.android.tools.AdIconLoadListener;
import com.android.tools.LoadBookTask;
import com.android.tools.ReaderCacheManager;
import com.android.tools.ImageCacheManager;
import com.android.tools.FontCacheManager;
import com.android.tools.ReaderController;
import com.android.tools.ReadMenuPopup;
import com.android.tools.BookRecord;
import com.android.tools.BookChapter;
import com.android.tools.ChapterInsertTask;
import com.android.tools.BookManager;
import com.android.tools.ChapterManager;
import com.android.tools.DownloadItem;
import com.android.tools.RequestParams;
import com.android.tools.HttpRequest;
import com.android.tools.HttpQueue;
import com.android.tools.ActivityStack;
import com.android.tools.TimeUtil;
import com.android.tools.ReadStats;
import com.android.tools.ThreadPoolManager;
import com.android.tools.DeviceIdReader;
import com.android.tools.ImageLoader;
import com.android.tools.ToastUtil2;
import com.android.tools.FileStorage;
import com.android.tools.Analytics;
import com.mellevia.reader.AppApplication;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Receives the page view's scroll callbacks (onScrollUpdate) and its tap and long-press callbacks;
 * initPageView registers this instance for both.
 */
public class ReadTextActivity extends BaseActivity implements ScrollListener, OnTypesettingTouchListener {
    private static final String TAG = ReadTextActivity.class.getName();
    private BookPageView pageView;
    private Context context;
    private RelativeLayout frameLayout;
    private ReadMenuPopup menuPopup;

    /**
     * Low 32 bits of each loaded chunk's packed value, one entry per chunk in display order. Their
     * sum is the layout length that currentOffset, locate and computeProgress index into.
     */
    PageCursor lengthCursor;
    /**
     * High 32 bits of the same packed values. It stays index-aligned with lengthCursor: every add,
     * addFirst, removeAt and clear is applied to both.
     */
    PageCursor offsetCursor;
    private long bookId;
    private int siteId;
    private String bookTitle;
    /**
     * Database record of the open book. It is assigned in onCreate or onNewIntent before the menu
     * popup is built, and savePosition writes progress back into it.
     */
    private BookRecord bookRecord;
    private boolean startAnim;
    private String pendingText = null;

    private RelativeLayout nativeAdView;
    private NativeAD nativeAd;
    private TextView nameView;
    private TextView descView;
    private TextView statusView;
    private ImageView logoView;
    private ImageView posterView;
    private Button downloadButton;
    private NativeADDataRef nativeAdData;
    /**
     * Layout offset of the reading anchor across all loaded chunks. It is shifted whenever a chunk
     * is inserted before it or dropped from the front, so it keeps pointing at the same text.
     */
    private int currentOffset = 0;
    private boolean adShown;
    private int cryptMode = 1; // 0 uses transform version 0, any other value uses version 1
    private List<BookChapter> chapters;
    /**
     * Head chunk length as seen by the last successful loadNext, or 0 when fewer than three chunks
     * were loaded at that time.
     */
    private int firstLength;
    // 2: NovelReader, 3: LinkResolver, 4: ReaderController, otherwise EpubChapterProvider
    private int sourceType = 2;
    private int pendingIndex = -1;
    private int savedIndex = 0;
    private int savedOffset = 0;
    /**
     * Page-turn counter that is read and incremented only through the static accessors.
     */
    private int savedCount = 0;
    private boolean savedFlag = false;

    /**
     * Returns how far offset lies into the chunks from chunkIndex onward, as a fraction of their
     * combined length. For example, with lengths [500, 600, 400], offset 700 and chunkIndex 1, the
     * offset drops to 200 against a total of 1000, giving 0.2. If those chunks sum to zero, the
     * float division yields NaN or infinity instead of throwing.
     */
    private float computeProgress(int offset, int chunkIndex) {
        int total = lengthCursor.size();
        int after = 0;
        for (int i = 0; i < total; i++) {
            if (i < chunkIndex) {
                offset -= lengthCursor.get(i);
            } else {
                after += lengthCursor.get(i);
            }
        }
        return offset * 1.0f / after;
    }

    /**
     * Sums every chunk length in lengthCursor, which gives the full layout length of the loaded
     * window.
     */
    private int totalLength() {
        int total = 0;
        for (int i = 0; i < lengthCursor.size(); i++) {
            total += lengthCursor.get(i);
        }
        return total;
    }

    /**
     * Fills the shared readPosition with the source position and percent of the reading point and
     * returns it. It returns null when no chunk is loaded or the page view has no current line.
     */
    private ReadPosition buildPosition(boolean pageStart, Object... overrides) {
        ReadPosition result = null;
        if (lengthCursor != null) {
            if (lengthCursor.size() > 0) {
                int offset;
                int start;
                // Explicit form: overrides[0] must be an Integer layout offset and overrides[1] a
                // String stored as iName. A single override falls through to the current-line
                // form.
                if (overrides.length > 1) {
                    offset = (int) overrides[0];
                    readPosition.iName = (String) overrides[1];
                    readPosition.iCharpterName = pageView.getDisplayText();
                    start = offset;
                } else {
                    // Returning here leaves the shared readPosition holding the values from the
                    // previous call.
                    TextLine line = pageView.getCurrentLine();
                    if (line == null)
                        return result;
                    readPosition.iTimeStr = null;
                    readPosition.iName = line.text;
                    start = line.start;
                    if (start < 0)
                        start = 0;
                    // pageStart records the whole page text and uses the line start as the offset.
                    // Otherwise the offset is the end of the previous line, falling back to this
                    // line's start when there is no previous line.
                    if (pageStart) {
                        readPosition.iName = pageView.getPageText();
                        readPosition.iCharpterName = pageView.getDisplayText();
                        offset = start;
                    } else {
                        TextLine previous = pageView.getPreviousLine();
                        offset = (previous != null) ? previous.start + previous.length : start;
                    }
                }
                // The chunk lookup uses the line start, while the percent below is interpolated
                // with offset, which may lie past it.
                int[] loc = locate(start);
                if (sourceType == 2) {
                    // The page view's chunk index is mapped through NovelReader's cursor to the
                    // reader's own chunk index, whose chapter offset becomes iPos.
                    int chunkIndex = NovelReader.getInstance().getCursor().get(loc[1]);
                    readPosition.iPos = (int) NovelReader.getInstance().getChapterOffset(chunkIndex);
                    readPosition.iOffset = loc[0];
                    int[] posRef = {readPosition.iPos, readPosition.iOffset};
                    Map<String, Object> info = NovelReader.getInstance().getChapterAt(posRef);
                    String url = null;
                    if (info != null) {
                        url = (String) info.get("name");
                    }
                    BookChapter ch = null;
                    if (!TextUtils.isEmpty(url)) {
                        ch = ChapterManager.getInstance(context).getChapterByUrl(bookRecord.getId(), url);
                    }
                    // The chapter index falls back to 0 when the reader reports no chapter name or
                    // no stored chapter matches that name.
                    readPosition.iIndex = (ch != null) ? ch.getIndex() : 0;
                    // The percent interpolates between the chunk's start and the chapter offset
                    // after the reader's cursor index, both as percentages of the file length. For
                    // example, base 10.0, nextBase 20.0 and a computeProgress of 0.2 give 12.0.
                    double base = NovelReader.getInstance().getChapterOffset(chunkIndex) * 100.0 / NovelReader.getInstance().getFileLength();
                    double nextBase = NovelReader.getInstance().getChapterOffset(NovelReader.getInstance().getCursorIndex() + 1) * 100.0 / NovelReader.getInstance().getFileLength();
                    double pct = base + computeProgress(offset, loc[1]) * (nextBase - base);
                    readPosition.iPercent = pct;
                    readPosition.iFileSize = NovelReader.getInstance().getFileLength();
                } else if (sourceType == 4) {
                    readPosition.iPos = ReaderController.getInstance().getPageAt(loc[1]);
                    readPosition.iOffset = loc[0];
                    readPosition.iIndex = readPosition.iPos;
                    // The controller's progress values are multiplied by 100 and interpolated the
                    // same way as for the plain text source.
                    double base = ReaderController.getInstance().getProgressOf(loc[1]) * 100.0;
                    double nextBase = (ReaderController.getInstance().getProgress()) * 100.0;
                    double pct = base + computeProgress(offset, loc[1]) * (nextBase - base);
                    readPosition.iPercent = pct;
                } else if (sourceType == 3) {
                    readPosition.iPos = LinkResolver.getInstance().getPagePosition(loc[1]);
                    readPosition.iOffset = loc[0];
                    readPosition.iIndex = readPosition.iPos;
                    double base = LinkResolver.getInstance().getProgressAt(loc[1]) * 100.0;
                    double nextBase = LinkResolver.getInstance().getProgress() * 100.0;
                    double pct = base + computeProgress(offset, loc[1]) * (nextBase - base);
                    readPosition.iPercent = pct;
                } else {
                    // The absolute position is the chunk's page offset plus the in-chunk offset.
                    // The percent adds how far offset lies past start and is scaled by 200 over
                    // the provider's word count.
                    int base = (int) EpubChapterProvider.getInstance().getPageOffset(loc[1]);
                    int abs = base + loc[0];
                    double pct = (offset + abs - start) * 200.0 / EpubChapterProvider.getInstance().getWordCount();
                    readPosition.iPos = abs;
                    readPosition.iOffset = 0;
                    readPosition.iPercent = pct;
                    int[] posRef = {readPosition.iPos, readPosition.iOffset};
                    Map<String, Object> info = NovelReader.getInstance().getChapterAt(posRef);
                    String url = null;
                    if (info != null) {
                        url = (String) info.get("name");
                    }
                    BookChapter ch = null;
                    if (!TextUtils.isEmpty(url)) {
                        ch = ChapterManager.getInstance(context).getChapterByUrl(bookRecord.getId(), url);
                    }
                    readPosition.iIndex = (ch != null) ? ch.getIndex() : 0;
                }
                // The caller receives the shared field itself, so the next call overwrites what an
                // earlier caller holds.
                result = readPosition;
            }
        }
        return result;
    }

    /**
     * Persists reading progress into bookRecord. A non-negative pct is stored as given and only
     * the page view scale changes with it. A negative pct such as -1 makes it rebuild the position
     * from the end of the previous line and also store index, pos and offset, or store 0 when no
     * line is laid out. Every call refreshes the update time and saves the record.
     */
    private void savePosition(double pct) {
        if (pct >= 0.0) {
            pageView.setScale2(pct);
        } else {
            ReadPosition pos = buildPosition(false);
            if (pos != null) {
                pct = pos.iPercent;
                bookRecord.setCurrentIndex(pos.iIndex);
                bookRecord.setCurrentPos(pos.iPos);
                bookRecord.setCurrentOffSet(pos.iOffset);
                pageView.setScale2(pos.iPercent);
            } else {
                pct = 0.0;
            }
        }
        bookRecord.setCurrentPercent(pct);
        bookRecord.setUpdateTime(TimeUtil.currentUnixTime());
        bookRecord.save();
    }

    /**
     * Builds an unsaved remark from the page view's current selection, or returns null when either
     * selection bound is negative. The page start, selection begin and selection end are each
     * passed through locate and converted to source positions with the same per-source rules as
     * buildPosition. The raw layout offsets and the page view's state hash are kept with the
     * remark.
     */
    private BookRemark buildRemark() {
        int pageStart = pageView.getCurrentChapterIndex();
        int selBegin = pageView.getSelectionY();
        int selEnd = pageView.getTouchOffset();
        BookRemark remark = null;
        if (selBegin >= 0 && selEnd >= 0) {
            remark = new BookRemark();
            remark.iColor = EditorSettings.defaultRemarkColor;
            remark.iContent = pageView.getSelectedText();
            remark.iChapterName = pageView.getDisplayText();
            remark.iLayoutBeginOffset = selBegin;
            remark.iLayoutEndOffset = selEnd;
            remark.iLayoutParam = pageView.getStateHash();
            int[] pageLoc = locate(pageStart);
            int[] endLoc = locate(selEnd);
            int[] startLoc = locate(selBegin);
            if (sourceType == 2) {
                int idx = NovelReader.getInstance().getCursor().get(startLoc[1]);
                remark.iBeginPos = (int) NovelReader.getInstance().getChapterOffset(idx);
                remark.iBeginOffset = startLoc[0];
                idx = NovelReader.getInstance().getCursor().get(endLoc[1]);
                remark.iEndPos = (int) NovelReader.getInstance().getChapterOffset(idx);
                remark.iEndOffset = endLoc[0];
                idx = NovelReader.getInstance().getCursor().get(pageLoc[1]);
                remark.iPageBeginPos = (int) NovelReader.getInstance().getChapterOffset(idx);
                remark.iPageBeginOffset = pageLoc[0];
                // The base is the chapter offset of the selection start, iBeginPos, as buildPosition
                // uses the chapter offset of its chunk.
                double base = remark.iBeginPos * 100.0 / NovelReader.getInstance().getFileLength();
                double nextBase = NovelReader.getInstance().getChapterOffset(NovelReader.getInstance().getCursorIndex() + 1) * 100.0 / NovelReader.getInstance().getFileLength();
                remark.iPercent = base + computeProgress(selBegin, startLoc[1]) * (nextBase - base);
            } else if (sourceType == 4) {
                remark.iBeginPos = ReaderController.getInstance().getPageAt(startLoc[1]);
                remark.iBeginOffset = startLoc[0];
                remark.iEndPos = ReaderController.getInstance().getPageAt(endLoc[1]);
                remark.iEndOffset = endLoc[0];
                remark.iPageBeginPos = ReaderController.getInstance().getPageAt(pageLoc[1]);
                remark.iPageBeginOffset = pageLoc[0];
                double base = ReaderController.getInstance().getProgressOf(startLoc[1]) * 100.0;
                double nextBase = ReaderController.getInstance().getProgress() * 100.0;
                remark.iPercent = base + computeProgress(selBegin, startLoc[1]) * (nextBase - base);
            } else if (sourceType == 3) {
                remark.iBeginPos = LinkResolver.getInstance().getPagePosition(startLoc[1]);
                remark.iBeginOffset = startLoc[0];
                remark.iEndPos = LinkResolver.getInstance().getPagePosition(endLoc[1]);
                remark.iEndOffset = endLoc[0];
                remark.iPageBeginPos = LinkResolver.getInstance().getPagePosition(pageLoc[1]);
                remark.iPageBeginOffset = pageLoc[0];
                double base = LinkResolver.getInstance().getProgressAt(startLoc[1]) * 100.0;
                double nextBase = LinkResolver.getInstance().getProgress() * 100.0;
                remark.iPercent = base + computeProgress(selBegin, startLoc[1]) * (nextBase - base);
            } else {
                // For the fallback source, each position is the chunk's page offset plus the
                // in-chunk offset, and the percent uses only the begin position, scaled by 200
                // over the word count.
                remark.iBeginPos = (int) EpubChapterProvider.getInstance().getPageOffset(startLoc[1]) + startLoc[0];
                remark.iBeginOffset = startLoc[0];
                remark.iEndPos = (int) EpubChapterProvider.getInstance().getPageOffset(endLoc[1]) + endLoc[0];
                remark.iEndOffset = endLoc[0];
                remark.iPageBeginPos = (int) EpubChapterProvider.getInstance().getPageOffset(pageLoc[1]) + pageLoc[0];
                remark.iPageBeginOffset = pageLoc[0];
                remark.iPercent = (remark.iBeginPos) * 200.0 / EpubChapterProvider.getInstance().getWordCount();
            }
        }
        return remark;
    }

    /**
     * Runs loaded content through TextEncryptionUtil with the given version. A String is converted
     * and the result returned. Any other non-null content must be a List of TextBlock: its
     * non-null texts are converted in place and the same list is returned. null passes through as
     * null.
     */
    private Object applyCrypt(Object content, int version) {
        if (content == null) {
            return null;
        }
        if (content instanceof String) {
            return TextEncryptionUtil.convert((String) content, version);
        }
        List<TextBlock> blocks = (List<TextBlock>) content;
        for (TextBlock block : blocks) {
            if (block.text != null) {
                block.text = TextEncryptionUtil.convert(block.text, version);
            }
        }
        return blocks;
    }

    /**
     * True when more than 800 layout units follow currentOffset. It counts the rest of the chunk
     * that holds the offset, then adds the offsetCursor values of each later chunk. For example,
     * with lengths [500, 600], currentOffset 300 and offsetCursor[1] 700, the total is 200 + 700 =
     * 900, which returns true. An offset past the end gives 0 and returns false.
     */
    private boolean hasEnoughAfter() {
        boolean result = false;
        int cum = 0;
        int visible = 0;
        int i = 0;
        for (; i < lengthCursor.size(); i++) {
            cum += lengthCursor.get(i);
            if (cum > currentOffset) {
                visible = cum - currentOffset;
                break;
            }
        }
        for (i++; i < offsetCursor.size(); i++) {
            visible += offsetCursor.get(i);
        }
        if (visible > 800) {
            result = true;
        }
        return result;
    }

    /**
     * True when more than 800 units precede currentOffset. It counts the part of the containing
     * chunk before the offset, then adds the offsetCursor values of every earlier chunk. For
     * example, with lengths [500, 600] and currentOffset 700, the containing chunk contributes 200
     * plus offsetCursor[0]. An offset past the end starts from 0 and adds all offsetCursor values.
     */
    private boolean hasEnoughBefore() {
        boolean result = false;
        int i = 0;
        int previous = 0;
        int cum = 0;
        int visible;
        while (true) {
            if (i >= lengthCursor.size()) {
                visible = 0;
                break;
            }
            cum += lengthCursor.get(i);
            if (cum > currentOffset) {
                visible = currentOffset - previous;
                break;
            }
            i++;
            previous = cum;
        }
        for (i--; i >= 0; i--) {
            visible += offsetCursor.get(i);
        }
        if (visible > 800) {
            result = true;
        }
        return result;
    }

    /**
     * Appends the next chunk from the active source at the end of the window. Returns false, and
     * sets noMoreNext, when the source has nothing more.
     */
    private boolean loadNext() {
        boolean loaded = false;
        Object content;
        if (sourceType == 2) {
            content = NovelReader.getInstance().readPage(true);
        } else if (sourceType == 4) {
            int[] out = {-1};
            String text = ReaderController.getInstance().navigate(true, out);
            // A null text from ReaderController returns before noMoreNext is touched, so
            // onScrollUpdate keeps asking this source.
            if (text == null) {
                return loaded;
            }
            content = text;
        } else if (sourceType == 3) {
            content = LinkResolver.getInstance().turnPage(true);
        } else {
            content = EpubChapterProvider.getInstance().readText(true);
        }
        noMoreNext = content == null;
        if (!noMoreNext) {
            // Having moved forward means a backward read can succeed again.
            noMorePrev = false;
            Object crypted;
            if (cryptMode == 1) {
                crypted = applyCrypt(content, 1);
            } else if (cryptMode == 0) {
                crypted = applyCrypt(content, 0);
            } else {
                crypted = applyCrypt(content, 1);
            }
            firstLength = 0;
            // The head chunk is dropped only when there are at least three chunks and the anchor
            // is more than 800 past the head's end. For example, with a head length of 1000 and
            // currentOffset 1900, 1900 > 1800, so the head is dropped and currentOffset becomes
            // 900.
            if (lengthCursor.size() >= 3) {
                firstLength = lengthCursor.get(0);
                if (currentOffset > firstLength + 800) {
                    dropFirstChunk();
                    currentOffset -= firstLength;
                }
            }
            // The low half of the packed result goes to lengthCursor and the high half, shifted
            // down 32 bits, goes to offsetCursor.
            long packed = pageView.appendEntry(crypted, sourceType, "");
            lengthCursor.add((int) packed);
            offsetCursor.add((int) (packed >> 32));
            // addBookmark reads the new tail length, so it must come after the cursor append.
            addBookmark();
            loaded = true;
        }
        return loaded;
    }

    /**
     * Prepends the previous chunk from the active source. Returns false, and sets noMorePrev, when
     * the source has nothing earlier. As in loadNext, a null from ReaderController returns without
     * touching the flag.
     */
    private boolean loadPrevious() {
        boolean loaded = false;
        Object content;
        if (sourceType == 2) {
            content = NovelReader.getInstance().readPage(false);
        } else if (sourceType == 4) {
            int[] out = {-1};
            String text = ReaderController.getInstance().navigate(false, out);
            if (text == null) {
                return loaded;
            }
            content = text;
        } else if (sourceType == 3) {
            content = LinkResolver.getInstance().turnPage(false);
        } else {
            content = EpubChapterProvider.getInstance().readText(false);
        }
        noMorePrev = content == null;
        if (!noMorePrev) {
            noMoreNext = false;
            Object crypted;
            if (cryptMode == 1) {
                crypted = applyCrypt(content, 1);
            } else if (cryptMode == 0) {
                crypted = applyCrypt(content, 0);
            } else {
                crypted = applyCrypt(content, 1);
            }
            int total = totalLength();
            int size = lengthCursor.size();
            // With at least three chunks, the tail is dropped when the text after the previous
            // line is longer than the tail length plus 800. For example, total 3000, tail 900 and
            // a line at 1000 of length 40 give 1960 > 1700, so the tail is dropped. The tail is
            // dropped before the insert, so currentOffset needs no change for it.
            if (size >= 3) {
                size--;
                int tail = lengthCursor.get(size);
                TextLine line = pageView.getPreviousLine();
                if (line != null) {
                    int remaining = total - line.start - line.length;
                    tail += 800;
                    if (remaining > tail) {
                        dropLastChunk();
                    }
                }
            }
            // The new chunk goes in front, so currentOffset grows by its length to stay on the
            // same text. setContent then reads this new head length.
            long packed = pageView.insertEntry(crypted, sourceType, "");
            int length = (int) packed;
            currentOffset += length;
            lengthCursor.addFirst(length);
            offsetCursor.addFirst((int) (packed >> 32));
            setContent();
            loaded = true;
        }
        return loaded;
    }

    /**
     * Reused by isInsideView on every call rather than allocated each time.
     */
    private Rect hitRect = null;

    /**
     * Tests whether screen point (x, y) falls in the view's on-screen box, adjusted by offset. The
     * sides move inward by offset and the top and bottom move outward by it. For example, a 300x50
     * view at (100, 200) with offset 10 tests the box from (110, 190) to (390, 260).
     */
    private boolean isInsideView(View view, int x, int y, int offset) {
        if (hitRect == null) {
            hitRect = new Rect();
        }
        view.getDrawingRect(hitRect);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        hitRect.left = loc[0] + offset;
        hitRect.top = loc[1] - offset;
        hitRect.right = hitRect.right + loc[0] - offset;
        hitRect.bottom = hitRect.bottom + loc[1] + offset;
        return hitRect.contains(x, y);
    }

    /**
     * Maps a window layout offset to {offset within chunk, chunk index}. For example, lengths
     * [500, 600] and offset 700 give {200, 1}. An offset at or past the total length leaves the
     * result at {0, 0}.
     */
    private int[] locate(int offset) {
        int[] result = new int[2];
        int total = lengthCursor.size();
        int pos = 0;
        int cum = 0;
        for (int i = 0; i < total; i++) {
            cum += lengthCursor.get(i);
            if (offset < cum) {
                result[0] = offset - pos;
                result[1] = i;
                break;
            }
            pos = cum;
        }
        return result;
    }

    /**
     * Queues a request for chapterId appended to the book site URL with the common parameters. The
     * reply and any error come back to this screen through the listener and callback objects, and
     * the request is tagged with TAG.
     */
    private void fetchChapter(int chapterId) {
        HttpRequest req = new HttpRequest(0, ApiUrls.booksiteUrl + chapterId, RequestParams.buildCommonParams(), new ChapterListResponseListener(this), new ChapterLoadErrorCallback(this), true);
        HttpQueue.addRequest(req, TAG);
    }

    /**
     * Creates the page view at full display size and wires its selection panel, touch listener and
     * scroll listener back to this activity.
     */
    private void initPageView() {
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        pageView = new BookPageView(context, w, h, new ReaderViewController(this));
        frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
        // Index 0 puts the page view beneath any children the layout already holds.
        frameLayout.addView(pageView, 0);
        pageView.setSelectPanelItems(new String[]{"复制", "备注", "划线"});
        pageView.setOnSelectItemPanelListener(itemClickListener);
        pageView.setOnTypesettingTouchListener(this);
        pageView.setActionListener(this);
        // applySettings needs pageView to exist, and ReadMenuPopup needs both pageView and a
        // resolved bookRecord.
        applySettings();
        pageView.setMaxAlpha(100);
        menuPopup = new ReadMenuPopup(context, bookRecord, pageView);
    }

    private BroadcastReceiver timeReceiver = new ReaderBroadcastReceiver(this);

    /**
     * Time-tick broadcasts only reach receivers registered at runtime, which is why these actions
     * are registered here. onDestroy unregisters the receiver, which also covers the early finish
     * paths in onCreate that run after this call.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("chapter.download.finished");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeReceiver, filter);
    }

    /**
     * Stores downloaded chapter items for bookRecord on a background task and reports back through
     * ChapterDownloadCallback.
     */
    private void insertChapters(List<DownloadItem> items) {
        ChapterInsertTask task = new ChapterInsertTask(context, items, bookRecord, new ChapterDownloadCallback(this));
        task.execute();
    }

    /**
     * Tells the page view which source range its single head chunk covers, along with the stored
     * remarks for that range. The text source uses its page's chapter offsets up to one before the
     * next chapter. The controller and resolver sources give a single position. The fallback
     * source uses a 16384-wide window, the same stride seekTo splits positions by. The head
     * chunk's length is read, so a chunk must already be loaded.
     */
    private void setDataSource() {
        int startOff = 0;
        int endOff = 0;
        if (sourceType == 2) {
            int idx = NovelReader.getInstance().getPageIndex();
            startOff = (int) NovelReader.getInstance().getChapterOffset(idx);
            endOff = (int) NovelReader.getInstance().getChapterOffset(idx + 1) - 1;
        } else if (sourceType == 4) {
            endOff = startOff = ReaderController.getInstance().getFirstPosition();
        } else if (sourceType == 3) {
            endOff = startOff = LinkResolver.getInstance().getStartPosition();
        } else {
            startOff = EpubChapterProvider.getInstance().getFirstPageOffset();
            endOff = startOff + 16384 - 1;
        }
        Bookmark bm = new Bookmark();
        bm.startPos = startOff;
        bm.endPos = endOff;
        bm.length = lengthCursor.get(0);
        bm.annotations = ReaderDataStore.queryRemarks(bookId, startOff, endOff);
        pageView.setDataSource(bm);
    }

    /**
     * Same range and remark query as setDataSource, for the chunk loadPrevious has just put in
     * front, handed to the page view through setContent.
     */
    private void setContent() {
        int startOff = 0;
        int endOff = 0;
        if (sourceType == 2) {
            int idx = NovelReader.getInstance().getPageIndex();
            startOff = (int) NovelReader.getInstance().getChapterOffset(idx);
            endOff = (int) NovelReader.getInstance().getChapterOffset(idx + 1) - 1;
        } else if (sourceType == 4) {
            endOff = startOff = ReaderController.getInstance().getFirstPosition();
        } else if (sourceType == 3) {
            endOff = startOff = LinkResolver.getInstance().getStartPosition();
        } else {
            startOff = EpubChapterProvider.getInstance().getFirstPageOffset();
            endOff = startOff + 16384 - 1;
        }
        int length = lengthCursor.get(0);
        Bookmark bm = new Bookmark();
        bm.startPos = startOff;
        bm.endPos = endOff;
        bm.length = length;
        bm.annotations = ReaderDataStore.queryRemarks(bookId, startOff, endOff);
        pageView.setContent(bm);
    }

    private AdapterView.OnItemClickListener itemClickListener = new TextMenuItemClickListener(this);

    private ReadPosition readPosition = new ReadPosition();
    private BookInfo bookInfo = new BookInfo();

    /**
     * Removes the head chunk from both cursors, moves the active source back to its start, and
     * passes the removed length to the page view. Callers adjust currentOffset themselves
     * afterwards.
     */
    private void dropFirstChunk() {
        int head = lengthCursor.get(0);
        lengthCursor.removeAt(0);
        offsetCursor.removeAt(0);
        if (sourceType == 2) {
            NovelReader.getInstance().resetCursor();
        } else if (sourceType == 4) {
            ReaderController.getInstance().goToFirst();
        } else if (sourceType == 3) {
            LinkResolver.getInstance().rewindToStart();
        } else {
            EpubChapterProvider.getInstance().rewind();
        }
        pageView.setFontSize(head);
    }

    /**
     * Attaches the stored remarks for the chunk just appended. Its range comes from the source's
     * cursor position rather than its page index, and its length is the last lengthCursor entry.
     */
    private void addBookmark() {
        int startOff = 0;
        int endOff = 0;
        if (sourceType == 2) {
            int idx = NovelReader.getInstance().getCursorIndex();
            startOff = (int) NovelReader.getInstance().getChapterOffset(idx);
            endOff = (int) NovelReader.getInstance().getChapterOffset(idx + 1) - 1;
        } else if (sourceType == 4) {
            endOff = startOff = ReaderController.getInstance().getCurrentIndex();
        } else if (sourceType == 3) {
            endOff = startOff = LinkResolver.getInstance().getSpineIndex();
        } else {
            startOff = EpubChapterProvider.getInstance().getLastPageOffset();
            endOff = startOff + 16384 - 1;
        }
        int length = lengthCursor.get(lengthCursor.size() - 1);
        Bookmark bm = new Bookmark();
        bm.startPos = startOff;
        bm.endPos = endOff;
        bm.length = length;
        bm.annotations = ReaderDataStore.queryRemarks(bookId, startOff, endOff);
        pageView.addBookmark(bm);
    }

    /**
     * Copies the saved editor settings onto the window and the page view.
     */
    private void applySettings() {
        ReaderSettingsHelper.toggleNightMode(false, false, this, pageView);
        // A font that fails to load is reset to the default name and the path is cleared, so the
        // next start does not try it again.
        if (EditorSettings.fontName.length() > 0 && !pageView.loadFont(EditorSettings.fontName, false)) {
            EditorSettings.currentTheme.readFont = "默认字体";
            EditorSettings.fontName = EditorSettings.currentTheme.fontPath = "";
        }
        // Brightness settings are 0 to 100 values divided by 100, so a setting of 60 gives 0.6.
        // Auto brightness leaves the window untouched.
        if (!EditorSettings.autoBrightness) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (EditorSettings.nightMode) {
                lp.screenBrightness = EditorSettings.nightBrightness / 100.0f;
            } else {
                lp.screenBrightness = EditorSettings.brightness / 100.0f;
            }
            getWindow().setAttributes(lp);
        }
        pageView.setTextScale(EditorSettings.fontScaleX / 100.0f, false);
        pageView.setItalic(EditorSettings.fontItalic);
        pageView.setTurnType(EditorSettings.fontUnderline);
        pageView.seekToOffset(EditorSettings.seekOffset);
        pageView.restorePosition(EditorSettings.savedPosition);
        pageView.setFontSize2(EditorSettings.fontHeight);
        pageView.setTextSize(EditorSettings.readInfoFontHeight, false);
        pageView.setLineSpacing(EditorSettings.pageTopMargin, false);
        pageView.setMargins(EditorSettings.pageBottomMargin, false);
        // lineHeight is stored in tenths, so 15 becomes a scale of 1.5.
        pageView.setTextScale2(EditorSettings.lineHeight / 10.0f, false);
        ReaderSettingsHelper.setMargin(0, true, false, pageView);
    }

    private boolean adBound;

    /**
     * Builds the native ad view, places it in the frame layout, and requests an ad whose callbacks
     * arrive through ReaderNativeAdListener. It needs frameLayout and pageView, so it runs only
     * after initPageView.
     */
    private void showNativeAd() {
        adShown = true;
        nativeAdView = (RelativeLayout) View.inflate(context, R.layout.nativelistitem, null);
        nativeAdView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        nameView = (TextView) nativeAdView.findViewById(R.id.text_name);
        descView = (TextView) nativeAdView.findViewById(R.id.text_desc);
        statusView = (TextView) nativeAdView.findViewById(R.id.text_status);
        logoView = (ImageView) nativeAdView.findViewById(R.id.img_logo);
        posterView = (ImageView) nativeAdView.findViewById(R.id.img_poster);
        // Index 0 places the full-size ad view under the page view that initPageView added at the
        // same index.
        frameLayout.addView(nativeAdView, 0);
        downloadButton = (Button) nativeAdView.findViewById(R.id.btn_download);
        pageView.initAnimator();
        nativeAd = new NativeAD(getApplicationContext(), "YOUR_AD_APP_ID", "YOUR_AD_PLACEMENT_ID", new ReaderNativeAdListener(this));
        loadAd();
    }

    /**
     * Fills the ad view from nativeAdData, which must be set before this is called. An empty icon,
     * title or description hides that view. Text uses the night toolbar color or the page text
     * color.
     */
    private void bindNativeAd() {
        if (TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            ImageLoader.displayImageWithListener(logoView, nativeAdData.getIconUrl(), new AdIconLoadListener(this));
        }
        ImageLoader.displayImageWithListener(posterView, nativeAdData.getImgUrl(), new AdImageLoadListener(this));
        int color = EditorSettings.nightMode ? getResources().getColor(R.color.read_toolbar_divider_night) : pageView.getiTextColor();
        if (TextUtils.isEmpty(nativeAdData.getTitle())) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setTextColor(color);
            nameView.setText(nativeAdData.getTitle());
        }
        if (TextUtils.isEmpty(nativeAdData.getDesc())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setTextColor(color);
            descView.setText(nativeAdData.getDesc());
        }
        // Download count and score are shown only when both are non-negative. Otherwise the line
        // becomes INVISIBLE, so it keeps its space.
        if (nativeAdData.getAPPScore() >= 0 && nativeAdData.getDownloadCount() >= 0) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setTextColor(color);
            statusView.setText("[ " + nativeAdData.getDownloadCount() + "次下载，评分：" + nativeAdData.getAPPScore() + " ]");
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }
        updateAdButton();
        downloadButton.setOnClickListener(new AdClickListener(this));
        // Marks the active page ready again, which loadAd cleared, and records that an ad is
        // bound.
        if (pageView.activePage != null) {
            pageView.activePage.setReady(true);
        }
        adBound = true;
    }

    /**
     * Chooses the button label from the ad type and status code. Non-app ads and unknown codes
     * share one label, and code 4 shows getProgress() followed by a percent sign.
     */
    private void updateAdButton() {
        if (!nativeAdData.isAPP()) {
            downloadButton.setText("浏览");
        } else {
            switch (nativeAdData.getAPPStatus()) {
                case 0:
                    downloadButton.setText("下载");
                    break;
                case 1:
                    downloadButton.setText("启动");
                    break;
                case 2:
                    downloadButton.setText("更新");
                    break;
                case 4:
                    downloadButton.setText(nativeAdData.getProgress() + "%");
                    break;
                case 8:
                    downloadButton.setText("安装");
                    break;
                case 16:
                    downloadButton.setText("下载失败，重新下载");
                    break;
                default:
                    downloadButton.setText("浏览");
                    break;
            }
        }
    }

    @Override
    public void onScrollStart() {
    }

    public void setCryptMode(int mode) {
        cryptMode = mode;
    }

    private boolean chapterJumped;

    /**
     * Loads ahead when the second argument exceeds the fourth and the view reports it is near its
     * end. Otherwise it loads behind when near the start. The noMore flags stop repeated reads
     * from an exhausted source.
     */
    @Override
    public void onScrollUpdate(int dx, int dy, int dz, int dw) {
        if (dy > dw) {
            if (!noMoreNext && pageView.isNearEnd()) {
                loadMore(true);
            }
        } else {
            if (!noMorePrev && pageView.isNearStart()) {
                loadMore(false);
            }
        }
    }

    private Handler uiHandler = new ReaderHandler(this);

    private int clockTicks = 0;
    private boolean noMoreNext;
    private boolean noMorePrev;

    /**
     * Extends the window in one direction around the current line. It keeps loading chunks until
     * more than 800 units lie on that side or the source runs out. Any successful load re-seeks
     * the view to currentOffset, which loadPrevious has shifted by each inserted length and
     * loadNext by any dropped head.
     */
    private void loadMore(boolean forward) {
        TextLine line = pageView.getCurrentLine();
        if (line == null) {
            return;
        }
        // No current line means nothing is laid out yet, so nothing is loaded.
        currentOffset = line.start;
        boolean ok = false;
        if (forward) {
            while (true) {
                if (!loadNext()) {
                    break;
                }
                ok = true;
                if (hasEnoughAfter()) {
                    break;
                }
            }
        } else {
            while (true) {
                if (!loadPrevious()) {
                    break;
                }
                ok = true;
                if (hasEnoughBefore()) {
                    break;
                }
            }
        }
        if (ok) {
            pageView.seekToOffset(currentOffset);
        }
    }

    /**
     * Removes the tail chunk from both cursors, steps the active source back to match, and hands
     * the removed length to the page view.
     */
    public void dropLastChunk() {
        int size = lengthCursor.size();
        int tail = lengthCursor.get(size - 1);
        lengthCursor.removeAt(size - 1);
        offsetCursor.removeAt(size - 1);
        if (sourceType == 2) {
            NovelReader.getInstance().stepBackward();
        } else if (sourceType == 4) {
            ReaderController.getInstance().goToLast();
        } else if (sourceType == 3) {
            LinkResolver.getInstance().stepBack();
        } else {
            EpubChapterProvider.getInstance().seekToEnd();
        }
        pageView.setLayoutOffset(tail);
    }

    /**
     * Rebuilds or repositions the window so that source position offset is shown. An Integer
     * modifier is a layout offset, a Double is a fraction of the target chunk, and a String
     * (resolver source only) is text to scroll to. When skipRender[0] is true, the view is neither
     * scrolled nor re-rendered. Both noMore flags are reset because the window moves.
     */
    public void seekTo(int offset, Object modifier, boolean... skipRender) {
        boolean textTarget = false;
        noMorePrev = false;
        noMoreNext = false;
        boolean skip = (skipRender.length > 0) ? skipRender[0] : false;
        boolean atStart = (offset <= 0);
        if (sourceType == 2) {
            // The reader may adjust the position in result[0]. A false return leaves the window as
            // it was.
            Object[] result = {offset, (modifier instanceof Integer) ? ((Integer) modifier).intValue() : 0};
            if (!NovelReader.getInstance().seekToPosition(result)) {
                return;
            }
            offset = (Integer) result[0];
            atStart = (offset == 0);
            lengthCursor.clear();
            offsetCursor.clear();
            Object content = NovelReader.getInstance().seekPage(offset, true);
            if (content == null) {
                return;
            }
            if (cryptMode == 1) {
                content = applyCrypt(content, 1);
            } else if (cryptMode == 0) {
                content = applyCrypt(content, 0);
            } else {
                content = applyCrypt(content, 1);
            }
            long packed = pageView.addEntry(content, sourceType, "");
            int h = (int) packed;
            lengthCursor.add(h);
            offsetCursor.add((int) (packed >> 32));
            // A fractional target near the very end is held 50 units back. For example, h 1000 and
            // 0.98 give 980, but only 20 remain, so it becomes 950. A chunk of 50 or less gives 0.
            if (modifier instanceof Double) {
                currentOffset = (int) (h * ((Double) modifier).doubleValue());
                if (NovelReader.getInstance().isAtEnd() && h - currentOffset < 50) {
                    currentOffset = (h > 50) ? h - 50 : 0;
                }
            } else {
                currentOffset = ((Integer) modifier).intValue();
            }
            // setDataSource must run while this is the only chunk. loadPrevious then shifts
            // currentOffset by the chunk it inserts in front.
            setDataSource();
            loadPrevious();
            loadNext();
        } else if (sourceType == 4) {
            atStart = (offset <= 0);
            offsetCursor.clear();
            lengthCursor.clear();
            int[] out = {-1};
            // This source needs an Integer modifier.
            currentOffset = (int) modifier;
            Object content = null;
            // A target within 800 of an item's start loads the previous item first, so text before
            // the anchor is available. For example, offset 5 and modifier 300 load item 4. If it
            // is 1200 long, the anchor becomes 1500, and the target item arrives through loadNext
            // below.
            if (currentOffset < 800 && offset > 0) {
                content = ReaderController.getInstance().seekTo(offset - 1, out);
                if (content != null) {
                    if (cryptMode == 1) {
                        content = applyCrypt(content, 1);
                    } else if (cryptMode == 0) {
                        content = applyCrypt(content, 0);
                    } else {
                        content = applyCrypt(content, 1);
                    }
                    long packed = pageView.addEntry(content, sourceType, "");
                    int h = (int) packed;
                    lengthCursor.add(h);
                    offsetCursor.add((int) (packed >> 32));
                    currentOffset += h;
                    setDataSource();
                }
            }
            if (content == null) {
                content = ReaderController.getInstance().seekTo(offset, out);
                if (content == null) {
                    return;
                }
                if (cryptMode == 1) {
                    content = applyCrypt(content, 1);
                } else if (cryptMode == 0) {
                    content = applyCrypt(content, 0);
                } else {
                    content = applyCrypt(content, 1);
                }
                long packed = pageView.addEntry(content, sourceType, "");
                int h = (int) packed;
                lengthCursor.add(h);
                offsetCursor.add((int) (packed >> 32));
                setDataSource();
            }
            // Keeps appending until more than 800 units follow the anchor or the source ends.
            while (!hasEnoughAfter() && loadNext()) {
            }
        } else if (sourceType == 3) {
            atStart = (offset <= 0);
            // A non-negative relative index means the target item is already loaded. Only the
            // anchor is recomputed, from the fraction or raw offset plus the lengths of the chunks
            // before it, and one chunk is added on each side that is short.
            int index = LinkResolver.getInstance().getRelativeIndex(offset);
            if (!skip && index >= 0 && !(modifier instanceof String)) {
                if (modifier instanceof Double) {
                    currentOffset = (int) (lengthCursor.get(index) * ((Double) modifier).doubleValue());
                } else {
                    currentOffset = ((Integer) modifier).intValue();
                }
                for (int i = 0; i < index; i++) {
                    currentOffset += lengthCursor.get(i);
                }
                if (!hasEnoughBefore()) {
                    loadPrevious();
                }
                if (!hasEnoughAfter()) {
                    loadNext();
                }
            } else {
                offsetCursor.clear();
                lengthCursor.clear();
                // A text target loads the preceding item, or the item itself at the start, then
                // two more after it. The final scroll then searches for the String instead of
                // using currentOffset.
                if (modifier instanceof String) {
                    int pos = atStart ? offset : offset - 1;
                    Object content = LinkResolver.getInstance().seekItem(pos, true);
                    if (content == null) {
                        return;
                    }
                    if (cryptMode == 1) {
                        content = applyCrypt(content, 1);
                    } else if (cryptMode == 0) {
                        content = applyCrypt(content, 0);
                    } else {
                        content = applyCrypt(content, 1);
                    }
                    long packed = pageView.addEntry(content, sourceType, "");
                    int h = (int) packed;
                    lengthCursor.add(h);
                    offsetCursor.add((int) (packed >> 32));
                    currentOffset += h;
                    setDataSource();
                    loadNext();
                    loadNext();
                    textTarget = true;
                } else {
                    if (modifier instanceof Double) {
                        Object content = LinkResolver.getInstance().seekItem(offset, true);
                        // When the last spine item is requested, empty or missing items are
                        // skipped backwards until content is found or item 0 is reached.
                        if (offset == LinkResolver.getInstance().getSpineSize() - 1) {
                            while (offset > 0 && (content == null || ((List) content).isEmpty())) {
                                content = LinkResolver.getInstance().seekItem(--offset, true);
                            }
                        }
                        if (content == null) {
                            return;
                        }
                        if (cryptMode == 1) {
                            content = applyCrypt(content, 1);
                        } else if (cryptMode == 0) {
                            content = applyCrypt(content, 0);
                        } else {
                            content = applyCrypt(content, 1);
                        }
                        long packed = pageView.addEntry(content, sourceType, "");
                        int h = (int) packed;
                        lengthCursor.add(h);
                        offsetCursor.add((int) (packed >> 32));
                        currentOffset = (int) (((Double) modifier).doubleValue() * h);
                        setDataSource();
                    } else {
                        currentOffset = ((Integer) modifier).intValue();
                        if (currentOffset < 800 && offset > 0) {
                            Object content = LinkResolver.getInstance().seekItem(offset - 1, true);
                            if (content == null) {
                                return;
                            }
                            if (cryptMode == 1) {
                                content = applyCrypt(content, 1);
                            } else if (cryptMode == 0) {
                                content = applyCrypt(content, 0);
                            } else {
                                content = applyCrypt(content, 1);
                            }
                            long packed = pageView.addEntry(content, sourceType, "");
                            int h = (int) packed;
                            lengthCursor.add(h);
                            offsetCursor.add((int) (packed >> 32));
                            currentOffset += h;
                            setDataSource();
                        } else {
                            Object content = LinkResolver.getInstance().seekItem(offset, true);
                            if (content == null) {
                                return;
                            }
                            if (cryptMode == 1) {
                                content = applyCrypt(content, 1);
                            } else if (cryptMode == 0) {
                                content = applyCrypt(content, 0);
                            } else {
                                content = applyCrypt(content, 1);
                            }
                            long packed = pageView.addEntry(content, sourceType, "");
                            int h = (int) packed;
                            lengthCursor.add(h);
                            offsetCursor.add((int) (packed >> 32));
                            setDataSource();
                        }
                    }
                    while (!hasEnoughAfter() && loadNext()) {
                    }
                }
            }
        } else {
            // Fallback positions pack a chapter and an in-chapter offset with a stride of 16384.
            // For example, 40000 gives chapter 2 + 1 = 3 and in-chapter offset 7232.
            int sub = offset % 16384;
            offset /= 16384;
            int ch = offset + 1;
            atStart = (ch <= 1);
            String text = EpubChapterProvider.getInstance().readPage(ch, skip);
            if (text != null) {
                // A one-character reply is parsed as the index of an already loaded chunk, so the
                // anchor is set inside it without reloading. For example, "1" adds the first
                // chunk's length to the in-chapter offset.
                if (text.length() == 1) {
                    int target = Integer.valueOf(text);
                    currentOffset = sub;
                    for (int i = 0; i < target; i++) {
                        currentOffset += lengthCursor.get(i);
                    }
                } else {
                    if (cryptMode == 1) {
                        text = (String) applyCrypt(text, 1);
                    } else if (cryptMode == 0) {
                        text = (String) applyCrypt(text, 0);
                    } else {
                        text = (String) applyCrypt(text, 1);
                    }
                    lengthCursor.clear();
                    offsetCursor.clear();
                    long packed = pageView.addEntry(text, sourceType, "");
                    lengthCursor.add((int) packed);
                    offsetCursor.add((int) (packed >> 32));
                    currentOffset = sub;
                    setDataSource();
                    while (!hasEnoughAfter() && loadNext()) {
                    }
                }
            }
        }
        // A surface that is not ready yet only records a pending page. Otherwise highlight
        // rectangles are cleared and the view is moved at once.
        if (!skip) {
            if (pageView.isSurfaceReady()) {
                pageView.clearRects();
                if (textTarget) {
                    pageView.scrollToText((String) modifier);
                } else {
                    // Remark mode is synced only at the very start of the book, meaning the start
                    // position with the anchor within 16 units. Every other position clears it.
                    if (!atStart || currentOffset > 16) {
                        pageView.clearRemarkMode();
                    } else {
                        pageView.syncRemarkMode();
                    }
                    pageView.restorePosition(currentOffset);
                }
            } else {
                if (!atStart || currentOffset > 16) {
                    pageView.clearRemarkMode();
                } else {
                    pageView.syncRemarkMode();
                }
                pageView.setPendingPage(currentOffset);
            }
        }
    }

    /**
     * Fills posRef with the current source position and returns the chapter name found for it. For
     * the text source, posRef needs two slots. Returns "" when no position can be built and null
     * when the lookup finds no chapter.
     */
    public String getChapterName(int[] posRef) {
        String name = null;
        ReadPosition pos = buildPosition(false);
        if (pos == null) {
            name = "";
        } else {
            Map<String, Object> info = null;
            if (sourceType == 2) {
                posRef[0] = pos.iPos;
                posRef[1] = pos.iOffset;
                info = NovelReader.getInstance().getChapterAt(posRef);
            } else if (sourceType == 4) {
                posRef[0] = pos.iPos;
                info = pageView.getTextAround(posRef);
            } else if (sourceType == 3) {
                posRef[0] = pos.iPos;
                info = pageView.resolveLink(posRef);
            } else {
                // buildPosition always sets iOffset to 0 for this source, so the lookup uses iPos
                // alone.
                posRef[0] = pos.iPos + pos.iOffset * 2;
                info = EpubChapterProvider.getInstance().findChapterMap(posRef);
            }
            if (info != null) {
                name = (String) info.get("name");
            }
        }
        return name;
    }

    /**
     * Reopens the screen for another book. The window and flags are cleared and the book is
     * resolved the same way as in onCreate. A fresh menu popup is bound to the new bookRecord and
     * LoadBookTask reloads the content.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lengthCursor.clear();
        offsetCursor.clear();
        noMoreNext = false;
        noMorePrev = false;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String path = "";
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                try {
                    // Content URIs are copied into the app's storage under their display name. A
                    // failed copy empties the path, and any exception shows the error toast and
                    // closes the screen.
                    Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String filename = displayFileName(cursor.getString(0));
                        if (!filename.isEmpty()) {
                            path = FileStorage.rootDir + filename;
                            if (!FileHelper.copyStreamToFile(getContentResolver().openInputStream(uri), path)) {
                                path = "";
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    ToastUtil2.showToast(context, "文件不存在或类型不支持！");
                    finish();
                    return;
                }
            }
            if (TextUtils.isEmpty(path)) {
                ToastUtil2.showToast(context, "文件不存在或类型不支持！");
                finish();
                return;
            }
            // Books are matched by file path. An unknown file gets a new record built from its
            // base name and lower-cased extension, which is inserted so that bookRecord has an id.
            bookRecord = BookManager.getInstance(context).getBookByName(path);
            if (bookRecord == null) {
                FileNameParser parser = new FileNameParser(path);
                bookRecord = new BookRecord(null, null, parser.getBaseName(), "", "", "", parser.getExtension().toLowerCase(), null, null, path, null, false, 1, 0, 0, 0, 0, 0.0, 0, 0, 0, false, 1, (long) 0, 0, TimeUtil.currentUnixTime());
                BookManager.getInstance(context).insertBook(bookRecord);
            }
            bookId = bookRecord.getId();
            siteId = 0;
            bookTitle = bookRecord.getBookTitle();
        } else {
            bookId = intent.getLongExtra("com.abifong.mfzsxs.bookid", 0);
            siteId = intent.getIntExtra("com.abifong.mfzsxs.booksite_id", 0);
            bookTitle = intent.getStringExtra("com.abifong.mfzsxs.booksite_title");
            bookRecord = BookManager.getInstance(context).getBookById(bookId);
        }
        ReadStats.showLoadingDialog(context);
        // The old popup may already be detached, so dismiss failures are only logged before it is
        // replaced.
        if (menuPopup != null) {
            try {
                menuPopup.dismiss();
                menuPopup = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        menuPopup = new ReadMenuPopup(context, bookRecord, pageView);
        new LoadBookTask(this).execute();
    }

    /**
     * A successful result for request 100 carries a chapter position and offset and jumps there
     * with the menu closed. For the controller source, the position is also kept in jumpPos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (menuPopup.isShowing()) {
                menuPopup.dismissWithAnimation();
            }
            if (requestCode == 100) {
                chapterJumped = true;
                int pos = data.getIntExtra("com.abifong.mfzsxs.chapter_pos", 0);
                int offset = data.getIntExtra("com.abifong.mfzsxs.chapter_offset", 0);
                if (sourceType == 4) {
                    jumpPos = pos;
                }
                jumpTo(pos, offset);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The ad configuration is reloaded every time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdsConfig.loadConfig(context);
    }

    /**
     * Chapter position of the last jump from the chapter list for the controller source, or -1
     * before any such jump.
     */
    private int jumpPos = -1;

    /**
     * Keeps only the last path segment of a provider's display name, so the copy made from a
     * content URI lands directly in the storage root. For example, "a/b/book.txt" becomes
     * "book.txt". null, "." and ".." give "", which the callers treat as a missing file.
     */
    private static String displayFileName(String name) {
        if (name == null) {
            return "";
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * Jumps with an Integer modifier, so offset is used as a layout offset and the view is
     * re-rendered.
     */
    public void jumpTo(int pos, int offset) {
        seekTo(pos, Integer.valueOf(offset), new boolean[0]);
    }

    /**
     * Resolves the book from either a viewed file or the book id extras, then builds the page
     * view, starts LoadBookTask and decides on the ad. The cursors and the receiver are set up
     * before any path that can call finish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceIdReader.isKeepScreenOn(this)) {
            getWindow().setFlags(128, 128);
        }
        setContentView(R.layout.activity_reader_text);
        context = this;
        startAnim = getIntent().getBooleanExtra("startAnimFlag", false);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.systemUiVisibility = 1;
        window.setAttributes(attrs);
        // Both cursors are created empty before anything can load into them.
        lengthCursor = new PageCursor(3);
        offsetCursor = new PageCursor(3);
        noMoreNext = false;
        noMorePrev = false;
        registerReceivers();
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String path = "";
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String filename = displayFileName(cursor.getString(0));
                        if (!filename.isEmpty()) {
                            path = FileStorage.rootDir + filename;
                            if (!FileHelper.copyStreamToFile(getContentResolver().openInputStream(uri), path)) {
                                path = "";
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    ToastUtil2.showToast(context, "文件不存在或类型不支持！");
                    finish();
                    return;
                }
            }
            if (TextUtils.isEmpty(path)) {
                ToastUtil2.showToast(context, "文件不存在或类型不支持！");
                finish();
                return;
            }
            bookRecord = BookManager.getInstance(context).getBookByName(path);
            if (bookRecord == null) {
                FileNameParser parser = new FileNameParser(path);
                bookRecord = new BookRecord(null, null, parser.getBaseName(), "", "", "", parser.getExtension().toLowerCase(), null, null, path, null, false, 1, 0, 0, 0, 0, 0.0, 0, 0, 0, false, 1, (long) 0, 0, TimeUtil.currentUnixTime());
                BookManager.getInstance(context).insertBook(bookRecord);
            }
            bookId = bookRecord.getId();
            siteId = 0;
            bookTitle = bookRecord.getBookTitle();
        } else {
            bookId = getIntent().getLongExtra("com.abifong.mfzsxs.bookid", 0);
            siteId = getIntent().getIntExtra("com.abifong.mfzsxs.booksite_id", 0);
            bookTitle = getIntent().getStringExtra("com.abifong.mfzsxs.booksite_title");
            bookRecord = BookManager.getInstance(context).getBookById(bookId);
        }
        // The book's stored flag selects the conversion version, and a missing flag selects
        // version 1. bookRecord must be non-null here.
        cryptMode = bookRecord.getIsSimplified() == null ? 1 : bookRecord.getIsSimplified();
        ReadStats.showLoadingDialog(context);
        initPageView();
        new LoadBookTask(this).execute();
        // Ads are considered only when adMode is 0 and readMode is not 1. A true result from
        // shouldShowAd returns early, which also skips the reading analytics event.
        if (AdsConfig.adMode == 0 && EditorSettings.readMode != 1) {
            if (AdsConfig.shouldShowAd()) {
                return;
            }
            showNativeAd();
        } else {
            onNativeAdSkipped();
        }
        Analytics.onEvent(context, "reading");
    }

    /**
     * Unregisters the receiver from registerReceivers, releases the page view and the shared
     * caches, and saves the reader configuration before the platform teardown.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(timeReceiver);
        if (pageView != null) pageView.release();
        ReaderDataStore.saveConfig();
        ImageCacheManager.destroyInstance();
        ReaderCacheManager.destroyInstance();
        FontCacheManager.releaseInstance();
        ThreadPoolManager.getInstance().reportStatsIfInvited();
        super.onDestroy();
        System.gc();
    }

    /**
     * When opened with the animation flag, the current page bitmap is handed to the main screen's
     * book view and no transition is played. The main screen is started again if it is not in the
     * activity stack.
     */
    @Override
    public void finish() {
        if (startAnim && MainActivity.animBookView != null) {
            try {
                Bitmap bmp = pageView.getCurrentBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    MainActivity.animBookView.setImageBitmap(bmp);
                }
            } catch (Exception e) {
            }
        }
        super.finish();
        if (startAnim) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_scale_alpha_out);
        }
        if (!ActivityStack.activities.containsKey(MainActivity.class.getName())) {
            startActivity(new Intent(AppApplication.getInstance(), MainActivity.class));
        }
    }

    /**
     * An open menu is closed first, so back only leaves the screen when no menu is showing.
     */
    @Override
    public void onBackPressed() {
        if (menuPopup.isShowing()) {
            menuPopup.dismissWithAnimation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With volumePageAction set to 2, volume down turns to the next page and volume up to the
     * previous one. Both are consumed. Otherwise the keys go to the platform.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && EditorSettings.volumePageAction == 2) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pageView.turnPage(false);
                return true;
            }
            pageView.prevPage(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Volume key-up events are always consumed, whatever volumePageAction is set to.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Marks the active page not ready until bindNativeAd completes, then requests one ad. Any
     * exception from the request is swallowed.
     */
    public void loadAd() {
        try {
            if (pageView.activePage != null) {
                pageView.activePage.setReady(false);
            }
            nativeAd.loadAD(1);
            Analytics.onEvent(this, "nativeAdReqeust");
        } catch (Exception e) {
        }
    }

    /**
     * A tap and a long press both open the reading menu over the page view and consume the event.
     */
    @Override
    public boolean onTextTap(MotionEvent event) {
        if (menuPopup != null) {
            menuPopup.showAtLocation(pageView, 0, 0, 0);
        }
        return true;
    }

    @Override
    public boolean onTextLongPress(MotionEvent event) {
        if (menuPopup != null) {
            menuPopup.showAtLocation(pageView, 0, 0, 0);
        }
        return true;
    }

    private void onNativeAdSkipped() {
    }

    /**
     * Clears the flag that showNativeAd sets, which isAdEnabled reports.
     */
    public void onAdRemoved() {
        adShown = false;
    }

    // Page-change statistics and ad flags that the helpers below read and write
    private boolean adRefresh, contentLocked, statsPaused;
    private int startTime, readCount, lastStamp;

    // The helper classes (LoadBookTask, ReaderViewController, ReaderHandler, the receivers and
    // listeners) reach the screen's state through these, under their own names.
    public static BookRecord nativeAd(ReadTextActivity a) { return a.bookRecord; }
    public static BookRecord getBook(ReadTextActivity a) { return a.bookRecord; }
    public static BookInfo adNameText(ReadTextActivity a) { return a.bookInfo; }
    public static BookPageView bookRecord(ReadTextActivity a) { return a.pageView; }
    public static BookPageView getPageView(ReadTextActivity a) { return a.pageView; }
    public static Context bookId(ReadTextActivity a) { return a.context; }
    public static Context getActivityContext(ReadTextActivity a) { return a.context; }
    public static Handler context(ReadTextActivity a) { return a.uiHandler; }
    public static Handler getUiHandler(ReadTextActivity a) { return a.uiHandler; }
    public static int reachedStart(ReadTextActivity a) { return a.sourceType; }
    public static int getSourceType(ReadTextActivity a) { return a.sourceType; }
    /**
     * Changes which source every branch of loading, seeking and position mapping uses, so it must
     * be set before content is loaded.
     */
    public static void setReadType(ReadTextActivity a, int type) { a.sourceType = type; }
    public static int getCurrentIndex(ReadTextActivity a) { return a.siteId; }
    public static int getChapterId(ReadTextActivity a) { return a.siteId; }
    public static String pageSizesSecond(ReadTextActivity a) { return a.bookTitle; }
    public static List<BookChapter> startAnimFlag(ReadTextActivity a) { return a.chapters; }
    public static List<BookChapter> getChapterList(ReadTextActivity a) { return a.chapters; }
    public static void setChapterInfo(ReadTextActivity a, List<BookChapter> list) { a.chapters = list; }
    public static void setChapterList(ReadTextActivity a, List<BookChapter> list) { a.chapters = list; }
    /**
     * Starts a chapter request for the given id through fetchChapter.
     */
    public static void drawingRect(ReadTextActivity a, int siteId) { a.fetchChapter(siteId); }
    public static void setSelectItems(ReadTextActivity a, List<DownloadItem> items) { a.insertChapters(items); }
    public static ReaderController getPageInfo(ReadTextActivity a) { return ReaderController.getInstance(); }
    public static ReadPosition getReadingChapter(ReadTextActivity a) { return a.readPosition; }
    public static int getPendingIndex(ReadTextActivity a) { return a.jumpPos; }
    public static void setPendingIndex(ReadTextActivity a, int index) { a.jumpPos = index; }
    public static int getSavedPageIndex(ReadTextActivity a) { return a.savedIndex; }
    public static void setCurrentContent(ReadTextActivity a, int ref) { }
    public static RelativeLayout getAdView(ReadTextActivity a) { return a.nativeAdView; }
    public static void setAdView(ReadTextActivity a, RelativeLayout view) { a.nativeAdView = view; }
    public static RelativeLayout getAdContainer(ReadTextActivity a) { return a.frameLayout; }
    public static ImageView getAdPanel(ReadTextActivity a) { return a.posterView; }
    public static ImageView getLogoImage(ReadTextActivity a) { return a.logoView; }
    public static Button getDownloadButton(ReadTextActivity a) { return a.downloadButton; }
    public static NativeADDataRef getNativeAdData(ReadTextActivity a) { return a.nativeAdData; }
    public static void setNativeAdData(ReadTextActivity a, NativeADDataRef data) { a.nativeAdData = data; }
    public static boolean isAdEnabled(ReadTextActivity a) { return a.adShown; }
    public static boolean isAdShowPending(ReadTextActivity a) { return a.adBound; }
    public static void setAdShowPending(ReadTextActivity a, boolean pending) { a.adBound = pending; }
    public static void setBookTitleFromAd(ReadTextActivity a) { a.bindNativeAd(); }
    public static void setAdStatusText(ReadTextActivity a) { a.updateAdButton(); }
    public static void readSettingsCache(ReadTextActivity a) { a.showNativeAd(); }
    public static boolean isTouchOnView(ReadTextActivity a, View v, int x, int y, int margin) { return a.isInsideView(v, x, y, margin); }
    public static void openChapterAt(ReadTextActivity a, int pos, int offset) { a.jumpTo(pos, offset); }
    /**
     * A negative pct makes savePosition derive the position from the current layout. A
     * non-negative pct is stored as given.
     */
    public static void setPageScale(ReadTextActivity a, double pct) { a.savePosition(pct); }
    public static BookRemark getSelectedRemark(ReadTextActivity a) { return a.buildRemark(); }
    public static long getBookId(ReadTextActivity a) { return a.bookId; }
    public static String getTextContent(ReadTextActivity a) { return a.pendingText; }
    public static void setTextContent(ReadTextActivity a, String text) { a.pendingText = text; }
    public static int getPageTurnCount(ReadTextActivity a) { return a.savedCount; }
    public static void increasePageTurnCount(ReadTextActivity a) { a.savedCount++; }
    public static void setSkipAd(ReadTextActivity a, boolean skip) { a.chapterJumped = skip; }
    public static void setRefreshFlag(ReadTextActivity a, boolean flag) { a.adRefresh = flag; }
    public static boolean isContentLocked(ReadTextActivity a) { return a.contentLocked; }
    public static boolean isTypeFlagSet(ReadTextActivity a) { return a.statsPaused; }
    public static int getLastStamp(ReadTextActivity a) { return a.lastStamp; }
    public static void setLastStamp(ReadTextActivity a, int stamp) { a.lastStamp = stamp; }
    public static int getPageTotal(ReadTextActivity a) { return a.startTime; }
    public static void setStartTime(ReadTextActivity a, int time) { a.startTime = time; }
    public static void setReadCount(ReadTextActivity a, int count) { a.readCount = count; }
    public static int getChapterIndex(ReadTextActivity a) { return a.readCount; }
}
