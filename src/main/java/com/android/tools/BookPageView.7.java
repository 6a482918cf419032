package com.android.tools;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = BookPageView.class.getName();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();

    private int drawLines;
    private int paddingTop;
    private int leftEdge;
    private int buttonSize;
    private int bottomInset;
    private int defaultBottomInset;
    private int headerHeight;
    private int defaultHeaderHeight;
    private int anchorOffset;
    private int magnifierTop;
    private int bottomMargin;
    private double percent;
    private float lineGap;
    Bitmap backgroundBitmap;
    private Canvas drawCanvas;
    GradientDrawable shadowDrawable;
    private TextPaint fadePaint;
    private SurfaceHolder surfaceHolder;
    Scroller scroller;
    private TextPager layout;
    private ScrollListener accessibilityHelper;
    GestureHandler curlRenderer;
    public boolean atPageEdge;
    Bitmap[] bitmapCache;
    private Canvas[] pageCanvases;
    private float startX;
    private Rect textBounds;
    private TextPaint textPaint;
    private String currentTime2;
    public boolean atEnd;
    private float bottomSpace;
    public boolean isResizing;
    float dragDistance;
    float contentPadding;
    boolean isLocked;
    private float anchor;
    boolean flipBackwards;
    private float startY;
    private boolean isScrolling;
    public int linesPerPage;
    private float lastX;
    int scrollMode;
    private float lastY;
    private int pageCount;
    private int contentHeight;
    private int footerColor;
    private int highlightColor;
    private int activeColor;
    private boolean isTouchDown;
    private boolean isMoving;
    private int baseTextSize;
    private int expandedRowHeight;

    /**
     * The horizontal margin of the content in this view
     */
    public int horizontalMargin = 12;

    /**
     * The margin of the content in the top of this view,not including the font size
     */
    public int topMargin = 6;

    /**
     * The margin of the content in the bottom of this view,not including the font size
     */
    public int bottomMargin2 = 10;

    PointF touchPoint = new PointF();
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private int gridColor = 0xB0C4C4C4;
    private int underlineStyle = 0;

    // pending redraw
    private boolean[] pendingRedraw = new boolean[3];

    private Rect drawBounds = new Rect();
    int bufferIndex = 0;
    int previousBufferIndex = 0;
    private CursorState currentCursor = new CursorState();
    private Stack<CursorState> cursorStack = new Stack<CursorState>();
    private int dragRow = -1;
    private int topOffset = 0;
    boolean isDirty = false;
    private int lastScrollDirection = Integer.MIN_VALUE;
    private Handler handler = null;
    private int leftHandle = -1;
    private int selectionStartLine = -1;
    private int rightHandle = -1;
    private int selectionEndLine = -1;
    private boolean hasSelection = false;
    private boolean endHandleDragged = false;
    private Drawable startHandle = null;
    private Drawable endHandle = null;
    private Drawable topHandleDrawable = null;
    private Drawable bottomHandleDrawable = null;
    private Drawable leftEdgeDrawable = null;
    private Drawable downNightDrawable = null;
    private boolean forceSettle = false;
    private RectF handleBounds = null;
    private int dragStartIndex = -1;
    private int endRow = -1;
    private StringBuilder labelBuilder = new StringBuilder(10);
    private int maxAlpha = 100;
    private Rect firstRect = new Rect();
    private Rect dirtyBounds = new Rect();
    private Time currentTime = new Time();
    private String displayText = "", lastText = "";
    private int[] locationOnScreen = new int[2];
    private boolean atEnd2 = true;
    private boolean animationRunning = false;
    public int viewWidth;
    public int viewHeight;
    PageListener pageListener;

    /**
     * Refreshes the display text on the first call, and on a direction change only when the new
     * direction agrees with atEnd2 (-1 counts as forward when atEnd2 is set). The direction is
     * recorded in every case.
     */
    private void setScrollDirection(int direction) {
        if (lastScrollDirection == Integer.MIN_VALUE) {
            updateDisplayText();
        } else if (lastScrollDirection != direction) {
            if (atEnd2) {
                if (direction == -1 || lastScrollDirection != -1) {
                    updateDisplayText();
                }
            } else {
                if (direction != -1) {
                    updateDisplayText();
                }
            }
        }
        lastScrollDirection = direction;
    }

    private void initView() {
        setWillNotDraw(true);
        this.scroller = new Scroller(this.getContext());

        updateMargins(false);

        this.curlRenderer = new GestureHandler(this);

        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGB_565);

        bitmapCache = new Bitmap[2];
        pageCanvases = new Canvas[2];

        currentTime.setToNow();
        currentTime2 = currentTime.format("%H:%M");

        this.layout = new TextPager(this.viewWidth - 2 * horizontalMargin, this.viewHeight - topMargin - bottomMargin2 - bottomInset - headerHeight - topOffset);
        textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(null);
    }

    private void updateDisplayText() {
        // No update while the end-of-book page is showing; the previous text stays.
        if (!atPageEdge) {
            String text = "";
            if (pageListener != null) {
                text = pageListener.formatValues(locationOnScreen);
            }
            // A null from the listener clears both the shown and the last text instead of keeping
            // the old value.
            if (text != null)
                this.displayText = (lastText = text);
            else
                this.displayText = lastText = "";
            layoutText();
        }
    }

    private void updateVisibleLimits() {
        // The visible window for a selection is trimmed by three lines at each end; with fewer
        // than six lines endRow falls below dragStartIndex.
        dragStartIndex = 3;
        endRow = layout.lines.size() - 3;
    }

    private void updateDrawables() {
        if (this.topHandleDrawable == null) {
            this.topHandleDrawable = getContext().getResources().getDrawable(DrawableIds.core_up_select);
            this.bottomHandleDrawable = getContext().getResources().getDrawable(DrawableIds.core_down_select);
            this.leftEdgeDrawable = getContext().getResources().getDrawable(DrawableIds.core_up_select_night);
            this.downNightDrawable = getContext().getResources().getDrawable(DrawableIds.core_down_select_night);
        }
        if (EditorSettings.nightMode) {
            this.endHandle = this.downNightDrawable;
            this.startHandle = this.leftEdgeDrawable;
        } else {
            this.endHandle = this.bottomHandleDrawable;
            this.startHandle = this.topHandleDrawable;
        }
    }

    private void drawContent() {
        // Skipped during a resize so the buffers being rebuilt are not drawn into.
        if (isResizing)
            return;
        Canvas canvas = pageCanvases[bufferIndex];
        if (canvas != null && shouldUseFallback()) {
            canvas.save();
            // The clip keeps only the footer band, and the union adds the header band, so only the
            // status areas are repainted and the text body is untouched.
            canvas.clipRect(0, viewHeight - bottomInset, viewWidth, viewHeight);
            canvas.clipRect(0.0F, 0.0F, viewWidth, headerHeight, Region.Op.UNION);
            if (backgroundBitmap != null)
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            else
                canvas.drawColor(backgroundColor);
            drawLabels(canvas);
            canvas.restore();
            // Selection handles that reach into the header or footer are drawn again over the
            // freshly painted bands.
            if (forceSettle) {
                if (!startHandle.getBounds().isEmpty() && startHandle.getBounds().top < headerHeight + topOffset + topMargin) {
                    startHandle.draw(canvas);
                    // A handle crossing the right edge marks this buffer for a full redraw next
                    // frame.
                    if (startHandle.getBounds().right > viewWidth)
                        this.pendingRedraw[bufferIndex] = true;
                }
                if (!endHandle.getBounds().isEmpty() && endHandle.getBounds().bottom > viewHeight - bottomInset) {
                    endHandle.draw(canvas);
                    if (endHandle.getBounds().right > viewWidth) {
                        this.pendingRedraw[bufferIndex] = true;
                    }
                }
            }
        }
    }

    /**
     * Finds the line from which the remaining lines just fill the last screen.
     */
    private void computeFirstVisibleLine() {
        float y = bottomSpace;
        float screenHeight = this.viewHeight - headerHeight - topOffset - topMargin - bottomMargin2 - bottomInset - layout.textSize * 2;
        int current = layout.lines.size();
        int i = current - 1;
        int gap = 0;
        while (i >= 0) {
            TextLine line = layout.lines.get(i);
            // The last line has no gap after it, so it contributes only its own height.
            if (i == current - 1)
                gap = 0;
            else
                gap = (line.paragraphEnd ? expandedRowHeight : baseTextSize) + (line.isChapterStart() ? this.drawLines : 0);
            y += gap;
            // Overshoot means line i no longer fits; step forward one so the anchor is the first
            // line that does fit.
            if (y > screenHeight) {
                ++i;
                break;
            }
            y += line.height;
            i--;
        }
        // The whole book fits within one screen, so the anchor is the very first line with no
        // offset.
        if (i < 0) {
            anchorOffset = 0;
            anchor = 0;
        } else {
            anchorOffset = i;
            // Anchor is the blank space left above the anchor line once the final screen is
            // filled, measured without the gap that caused the overshoot.
            anchor = screenHeight - (y - gap);
        }
    }

    private void applyPendingScroll() {
        // Nothing to apply; contentPadding and the cursor line stay as they are.
        if (dragDistance == 0)
            return;
        int current = layout.lines.size();
        int i = currentCursor.line;
        float currentGap = lineGap;
        // The current line's padding is folded into the drag so the walk below starts from the
        // line's top edge.
        dragDistance -= contentPadding;
        if (dragDistance > 0) {
            // Scrolling forward while already at or past the last-screen anchor is blocked and the
            // drag is dropped.
            if (atEnd2 && (i > anchorOffset || i == anchorOffset && contentPadding <= anchor)) {
                dragDistance = 0;
                return;
            }
            float lineStartY = 0;
            boolean navigateRight = false;
            while (i < current) {
                TextLine line = layout.lines.get(i);
                lineStartY += line.height;
                // The drag ends inside this line; contentPadding becomes the negative part of the
                // line that has scrolled above the top.
                if (lineStartY > dragDistance) {
                    contentPadding = lineStartY - line.height - dragDistance;
                    navigateRight = true;
                    break;
                }
                lineStartY += (line.paragraphEnd ? expandedRowHeight : baseTextSize) + (line.isChapterStart() ? this.drawLines : 0) + currentGap;
                ++i;
            }
            // The drag ran past the last line; any remainder beyond the content is kept as
            // padding, otherwise zero.
            if (!navigateRight) {
                contentPadding = lineStartY > dragDistance ? lineStartY - dragDistance : 0;
            }
            // Forward scrolling is clamped so the view never moves past the position where the
            // last line fills the final screen.
            if (atEnd2 && (i > anchorOffset || i == anchorOffset && contentPadding <= anchor)) {
                i = anchorOffset;
                contentPadding = anchor;
            }
        } else {
            // Backward scroll walks upward from the line above the cursor, subtracting gap and
            // height until the negative drag is covered.
            int index = i - 1;
            float lineStartY = 0;
            float heightOfLineY = 0;
            boolean navigateLeft = false;
            while (index >= 0) {
                TextLine line = layout.lines.get(index);
                heightOfLineY = (line.paragraphEnd ? expandedRowHeight : baseTextSize) + (line.isChapterStart() ? this.drawLines : 0) + currentGap;
                lineStartY -= heightOfLineY;
                // The drag ends in the gap above line index, so the cursor lands on the line below
                // it with the leftover as padding.
                if (lineStartY < dragDistance) {
                    i = index + 1;
                    contentPadding = lineStartY + heightOfLineY - dragDistance;
                    navigateLeft = true;
                    break;
                }
                lineStartY -= line.height;
                index--;
            }
            if (!navigateLeft) {
                // ran past the first line: stay at the top
                i = 0;
                // Padding here is the distance scrolled beyond the first line, or zero when the
                // drag stopped exactly at it.
                contentPadding = lineStartY < dragDistance ? lineStartY - dragDistance : 0;
            }
        }
        currentCursor.line = i;
        dragDistance = 0;
    }

    public int getCurrentChapterIndex() {
        return layout.lines != null && layout.lines.size() != 0 ? layout.lines.get(currentCursor.line).chapterIndex : 0;
    }

    /**
     * Returns -1 when a link line is hit, 1 when a selection is started on text, and 0 otherwise.
     * Type 39 lines are ignored even when touched.
     */
    public int handleTouchEvent(MotionEvent ev) {
        int result = 0;
        int len = layout.lines.size();
        if (len > 0) {
            final float localX = ev.getX();
            final float localY = ev.getY();
            final int height = this.viewHeight - bottomMargin2 - bottomInset;
            // Starts with zero height at the text top; each loop pass moves the top down to the
            // previous bottom so the hit rectangles tile the lines.
            RectF rect = new RectF(this.horizontalMargin, headerHeight + topOffset + topMargin, viewWidth - this.horizontalMargin, headerHeight + topOffset + topMargin);
            int i;
            TextLine line = null;
            for (i = currentCursor.line; i < len; i++) {
                // Only lines drawn on the current screen, those before dragRow, can be hit.
                if (i >= this.dragRow) {
                    break;
                }
                line = layout.lines.get(i);
                rect.top = rect.bottom;
                rect.left = horizontalMargin + line.charPositions[line.startIndex];
                rect.right = horizontalMargin + line.charPositions[line.length - line.trailingCount];
                // The hit area reaches half the gap below the line, so a touch between two lines
                // goes to the nearer one.
                rect.bottom = line.top + line.height + (line.paragraphEnd ? expandedRowHeight : baseTextSize) / 2;
                if (rect.bottom > height) rect.bottom = height;
                if (rect.contains(localX, localY)) {
                    if (line.type != 39) {
                        if (line.type == 10) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                    }
                    break;
                }
            }
            if (result == -1) {
                String lineText = line.getLinkText();
                handler.removeMessages(50000);
                handler.obtainMessage(50000, lineText).sendToTarget();
            } else if (result == 1) {
                int index = -1;
                this.forceSettle = true;
                this.selectionStartLine = this.selectionEndLine = i;
                // find the character under the touch point
                for (int j = line.startIndex + 1, theEnd = line.length - line.trailingCount; j < theEnd; j++) {
                    // Picks the character before the first glyph whose start, shifted left by half
                    // the text size, lies right of the touch; this rounds the touch to the nearest
                    // character boundary.
                    if (line.charPositions[j] + horizontalMargin - (EditorSettings.textSize / 2) > localX) {
                        index = j - 1;
                        break;
                    }
                }
                // A touch past the last glyph selects the last visible character, leaving out
                // trailing characters.
                if (index == -1)
                    index = line.length - 1 - line.trailingCount;
                this.leftHandle = this.rightHandle = index;
                int offset = 0;
                {
                    StringBuilder sb = new StringBuilder();
                    if (i > 0) {
                        TextLine previousLine = layout.lines.get(i - 1);
                        if (!previousLine.paragraphEnd) {
                            sb.append(previousLine.text);
                            offset = previousLine.length + 0;
                        }
                    }
                    line = layout.lines.get(i);
                    StringBuilder paragraph = sb.append(line.text);
                    int selectionOffset = offset + this.leftHandle;
                    if (!line.paragraphEnd && i < layout.lines.size() - 1) {
                        paragraph.append(layout.lines.get(i + 1).text);
                    }
                }
                // the handle may fall on the previous or the next line
                if (this.leftHandle < 0) {
                    this.selectionStartLine = i - 1;
                    this.leftHandle = layout.lines.get(i - 1).length + this.leftHandle;
                }
                line = layout.lines.get(i);
                // An index past this line's end moves into the next line.
                if (this.rightHandle > line.length - 1) {
                    this.selectionEndLine = i + 1;
                    this.rightHandle -= line.length;
                }
                this.hasSelection = true;
                this.endHandleDragged = true;
                updateDrawables();
                drawFrame(true);
                drawToSurface();
                this.updateVisibleLimits();
                // Both magnifier limits are at least one tenth of the view height, or the header
                // or footer extent plus 50 when that is larger.
                this.magnifierTop = headerHeight + topOffset + topMargin + 50 > viewHeight / 10 ? headerHeight + topOffset + topMargin + 50 : viewHeight / 10;
                this.bottomMargin = bottomMargin2 + bottomInset + 50 > viewHeight / 10 ? bottomMargin2 + bottomInset + 50 : viewHeight / 10;
            }
        }
        return result;
    }

    /**
     * Packs the layout parameters into one key.
     */
    public long getStateHash() {
        // Packs fields at 8-bit strides; each field is assumed to fit in 8 bits or it spills into
        // the next slot. Example: horizontalMargin 12 adds 12 << 8 = 3072, and margins 6 + 10 add
        // 16 in the low byte.
        long state = 0;
        state += (topMargin + bottomMargin2);
        state += ((long) horizontalMargin) << 8;
        state += ((long) baseTextSize) << 16;
        state += ((long) expandedRowHeight) << 24;
        // EditorSettings.textSize is offset by 50 before shifting, so the slot holds textSize +
        // 50; a text size of 18 stores 68 at bit 32.
        state += (EditorSettings.textSize + 50L) << 32;
        state += ((long) (layout.textSize)) << 40;
        // Orientation sits in the top field so a rotation always yields a different key even when
        // every other size matches.
        state += ((long) this.getResources().getConfiguration().orientation) << 48;
        return state;
    }

    /**
     * @see TextPager#addAnnotation(BookRemark)
     */
    public long addItem(BookRemark item) {
        return layout.addAnnotation(item);
    }

    /**
     * @see TextPager#setContent(Object, int, String)
     */
    public long addEntry(Object id, int chapterIndex, String text) {
        return layout.setContent(id, chapterIndex, text);
    }

    /**
     * Bounds of the visible lines holding the remark with the given id;
     * centers receives the horizontal centres of its first and last line.
     */
    public Rect getItemBounds(long id, int[] centers) {
        // Starts as an empty rectangle at the left margin; it stays empty when no visible line
        // carries the remark.
        Rect rect = new Rect(this.horizontalMargin, 0, this.horizontalMargin, 0);
        TextLine firstLine = null;
        int index = currentCursor.line;
        // Only lines on the current screen are scanned; the first matching line is carried forward
        // so firstLine stays the start of the run, and the scan stops at the first non-matching
        // line after a run.
        while (index < dragRow) {
            TextLine line = layout.lines.get(index);
            if (line.remarkId == id) {
                if (firstLine != null) {
                    line = firstLine;
                }
            } else {
                if (firstLine != null) {
                    break;
                }
                line = null;
            }
            index++;
            firstLine = line;
        }
        ArrayList<TextLine> lines = layout.lines;
        // Steps back from the line that ended the scan to the last line examined, which is the
        // run's last line when a run was found.
        index--;
        TextLine lastLine = lines.get(index);
        if (firstLine != null) {
            // A remark on one line gets a tight box around its characters; over several lines the
            // box spans the full text width.
            if (firstLine == lastLine) {
                rect.left = this.horizontalMargin + (int) firstLine.charPositions[firstLine.remarkStart];
                rect.right = this.horizontalMargin + (int) firstLine.charPositions[firstLine.remarkEnd + 1];
                rect.top = (int) firstLine.top;
                rect.bottom = (int) (firstLine.top + firstLine.height);
                centers[0] = rect.centerX();
                centers[1] = rect.centerX();
            } else {
                rect.left = this.horizontalMargin;
                rect.right = viewWidth - this.horizontalMargin;
                rect.top = (int) firstLine.top;
                rect.bottom = (int) (lastLine.top + lastLine.height);
                float firstStart = firstLine.charPositions[firstLine.remarkStart];
                // Each centre is the midpoint between the first and last character of the remark
                // on that line, shifted by the margin.
                centers[0] = (int) (firstLine.charPositions[firstLine.remarkEnd + 1] + firstStart) / 2 + this.horizontalMargin;
                float lastStart = lastLine.charPositions[lastLine.remarkStart];
                centers[1] = (int) (lastLine.charPositions[lastLine.remarkEnd + 1] + lastStart) / 2 + this.horizontalMargin;
            }
        }
        return rect;
    }

    public RectF getHandleBounds() {
        return handleBounds;
    }

    /**
     * @see TextPager#findAnnotation(long)
     */
    public BookRemark getItem(long id) {
        return layout.findAnnotation(id);
    }

    /**
     * @return the line where the cursor is located
     */
    public TextLine getCurrentLine() {
        if (currentCursor.line < 0 || currentCursor.line >= layout.lines.size())
            return null;
        return layout.lines.get(currentCursor.line);
    }

    /**
     * @return the display text
     */
    public String getDisplayText() {
        return this.displayText;
    }

    /**
     * Get the title of the chapter the cursor is in
     *
     * @return a map holding the title under "name"
     */
    public Map<String, Object> getTextAround(int[] location) {
        // Searches back for the chapter start above the cursor, then collects the header lines
        // that follow it as the title.
        int index = currentCursor.line - 1;
        String category2 = "";
        for (; index >= 0; index--) {
            final TextLine line = layout.lines.get(index);
            if (line.isChapterStart())
                break;
        }
        int count = layout.lines.size();
        // Index is at most the cursor line minus one, so this holds whenever the cursor is inside
        // the list.
        if (index < count) {
            for (index = index + 1; index < count; index++) {
                final TextLine line = layout.lines.get(index);
                if (!TextPager.isHeaderType(line.type))
                    break;
                category2 += line.text;
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", category2);
        return map;
    }

    public void resetScrollY() {
        this.scroller.setFinalY(0);
    }

    public void setPercent(double percent) {
        this.percent = percent;
        try {
            // Rounds half up to two places, so 12.345 becomes "12.35%"; a NaN or infinite value
            // throws and leaves the label unchanged.
            BigDecimal decimal = new BigDecimal(this.percent).setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            labelBuilder.setLength(0);
            labelBuilder.append(decimal.toString());
            labelBuilder.append('%');
        } catch (Exception e) {
        }
    }

    public void onDrag(float scrollY, MotionEvent e) {
        if (scrollY > 0) {
            if (isResizing) {
                if (!isLocked) {
                    isLocked = true;
                    flipBackwards = true;
                }
                drawPages((int) e.getX(), (int) e.getY());
                return;
            }
            // Once set, atEnd stays only while the finger has not moved back above the touch
            // start.
            if (atEnd)
                atEnd = e.getY() - touchPoint.y >= 0;
            if (atPageEdge || atEnd) {
                drawPages((int) e.getX(), (int) e.getY());
                return;
            }
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 1, 0, 0);
            this.atEnd2 = true;
            TextLine line = layout.lines.get(layout.lines.size() - 1);
            // At the end of the content, with the last line fully on screen, a forward drag
            // switches to the end-of-book page instead of scrolling.
            if (this.dragRow >= layout.lines.size() && line.top + line.height <= viewHeight - this.bottomInset - bottomMargin2 - bottomSpace) {
                flipBackwards = true;
                atPageEdge = true;
                this.touchPoint.x = e.getX();
                this.touchPoint.y = e.getY();
                // The end page is drawn into the other buffer so the current page remains for the
                // transition; the index alternates between 0 and 1.
                if (this.previousBufferIndex == this.bufferIndex)
                    this.previousBufferIndex = ++this.previousBufferIndex % 2;
                drawEndOfBook(this.previousBufferIndex);
                return;
            }
        } else {
            if (isResizing) {
                if (isLocked)
                    drawPages((int) e.getX(), (int) e.getY());
                return;
            }
            if (atPageEdge)
                atPageEdge = e.getY() - touchPoint.y <= 0;
            if (atEnd || atPageEdge) {
                drawPages((int) e.getX(), (int) e.getY());
                return;
            }
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 0, 0, 1);
            this.atEnd2 = false;
            // At the very top of the content a backward drag switches to the start-of-book or
            // resize page.
            if (currentCursor.line <= 0 && this.contentPadding >= 0) {
                isLocked = true;
                flipBackwards = false;
                atEnd = true;
                this.touchPoint.x = e.getX();
                this.touchPoint.y = e.getY();
                if (previousBufferIndex == bufferIndex) {
                    previousBufferIndex = ++previousBufferIndex % 2;
                }
                isResizing = canScroll();
                if (isResizing) {
                    drawPageStyle(previousBufferIndex);
                    return;
                }
                drawEndOfBook(previousBufferIndex);
                return;
            }
        }
        // The drag is stored and consumed by the next frame; isDirty is cleared so the frame is
        // rebuilt.
        this.dragDistance = scrollY;
        isDirty = false;
        drawFrame(true);
        drawToSurface();
    }

    public void setTextScale(float paramFloat, boolean refresh) {
        layout.paint.setTextScaleX(paramFloat);
        layout.boldPaint.setTextScaleX(paramFloat);
        if (refresh)
            layout.updateMetrics();
    }

    public void setMaxAlpha(int drawLines2) {
        this.maxAlpha = drawLines2;
        // Redraws only while idle, so an active scroll, lock or animation is not interrupted.
        if (scroller.isFinished() && !isScrolling && !isLocked && !animationRunning) {
            drawContent();
            drawToSurface();
        }
    }

    public void setHighlightColor(int textColor, int activeColor) {
        this.textColor = textColor;
        this.activeColor = activeColor;
        int red = Color.red(textColor);
        int green = Color.green(textColor);
        int blue = Color.blue(textColor);
        // The red channel wraps modulo 256, so red 200 gives 44.
        this.contentHeight = Color.argb(255, (red + 100) % 256, green, blue);
        this.footerColor = Color.argb(176, red, green, blue);
        // Blue wraps modulo 255, so blue 200 gives 45 and blue 155 gives 0.
        this.highlightColor = Color.argb(176, red, green, (blue + 100) % 255);
    }

    public void setTextSize(int size, boolean relayout) {
        this.paddingTop = size;
        this.leftEdge = size - 6;
        this.buttonSize = size - 4;
        // Header and footer heights are 1.6 times the text size, so size 20 gives 32. The default
        // values are saved before being zeroed for hidden bars.
        this.bottomInset = (int) (size * 1.6F);
        this.headerHeight = (int) (size * 1.6F);
        this.firstRect.setEmpty();
        this.dirtyBounds.setEmpty();
        this.defaultBottomInset = this.bottomInset;
        this.defaultHeaderHeight = this.headerHeight;
        if (!EditorSettings.showHeader)
            this.headerHeight = 0;
        if (!EditorSettings.showFooter)
            this.bottomInset = 0;
        this.textPaint.setTextSize(this.paddingTop);
        if (this.layout.lines != null && this.layout.lines.size() > 0)
            layoutText();
        this.layout.setSize(this.viewWidth - 2 * horizontalMargin, this.viewHeight - topMargin
                - bottomMargin2 - bottomInset - headerHeight);
        // Relayout keeps the cursor line but resets its position inside the line and drops the
        // saved cursor history.
        if (relayout) {
            calcLinesPerPage();
            computeFirstVisibleLine();
            this.currentCursor.set(this.currentCursor.line, -1);
            cursorStack.clear();
        }
    }

    /**
     * @see TextPager#setAnnotationColor(long, int)
     */
    public void setItemIndent(long id, int flag) {
        layout.setAnnotationColor(id, flag);
    }

    /**
     * @see TextPager#setAnnotationComment(long, String)
     */
    public void setItemText(long id, String text) {
        layout.setAnnotationComment(id, text);
    }

    /**
     * Set the background image
     */
    public void setBackgroundBitmap(Bitmap viewBackgroundBitmap) {
        this.backgroundBitmap = viewBackgroundBitmap;
        // The colour of the centre pixel, darkened by 50 per channel and floored at 0, becomes a
        // faint grid colour that matches the background.
        int intValue = viewBackgroundBitmap.getPixel(viewBackgroundBitmap.getWidth() / 2, viewBackgroundBitmap.getHeight() / 2);
        int red = Color.red(intValue);
        int green = Color.green(intValue);
        int blue = Color.blue(intValue);
        gridColor = Color.argb(64, red < 50 ? 0 : red - 50, green < 50 ? 0 : green - 50, blue < 50 ? 0 : blue - 50);
        // Every buffer must be repainted on the new background.
        pendingRedraw[0] = pendingRedraw[1] = pendingRedraw[2] = true;
        System.gc();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void onTouchUp(MotionEvent event) {
        if (isResizing) {
            if (isLocked) {
                float dy = event.getY() - touchPoint.y;
                // Only a move beyond twice the touch slop completes the flip; a downward move
                // finishes the flip forward and an upward move cancels the resize state and
                // scrolls back.
                if (Math.abs(dy) > EditorSettings.touchSlop * 2) {
                    if (dy > 0.0F) {
                        isDirty = false;
                        scrollMode = 3;
                        flipBackwards = false;
                        scroller.startScroll(0, (int) event.getY(), 0, (int) (viewHeight - dy), EditorSettings.scrollDuration);
                        invalidate();
                    } else {
                        isResizing = false;
                        atPageEdge = false;
                        atEnd = false;
                        isDirty = false;
                        scrollMode = 3;
                        flipBackwards = true;
                        scroller.startScroll(0, (int) event.getY(), 0, (int) -(dy + viewHeight), EditorSettings.scrollDuration);
                        invalidate();
                    }
                } else {
                    // A short move upward keeps the resize state; any other short move clears the
                    // edge flags.
                    isResizing = dy < 0.0F;
                    if (!isResizing) {
                        atEnd = false;
                        atPageEdge = false;
                    }
                    drawToSurface();
                }
            }
        } else if (atPageEdge || atEnd) {
            // The edge page is committed only when the finger moved more than the touch slop plus
            // 10.
            refreshPage(Math.abs(touchPoint.y - event.getY()) > EditorSettings.touchSlop + 10);
        }
    }

    public void setDataSource(Bookmark dataSourceInfo) {
        layout.setRegion(dataSourceInfo);
    }

    public void setActionListener(ScrollListener li) {
        accessibilityHelper = li;
    }

    public void scrollToText(String content) {
        int lineIndex = -1;
        // The whole book is laid out before searching, so anchors on any line can be found.
        this.layoutContent();
        this.layout.layoutAll();
        this.computeFirstVisibleLine();
        int found = 0;
        int lineNumber = 0;
        for (TextLine line : this.layout.lines) {
            if (line.hasAnchors()) {
                for (String name : line.anchors.getNames()) {
                    // Matches by suffix; if nothing matches, the part before '#' is tried next.
                    if (name.endsWith(content)) {
                        found = 1;
                        lineIndex = lineNumber;
                        break;
                    }
                }
            }
            if (found != 0)
                break;
            lineNumber++;
        }
        if (found == 0) {
            if (content.indexOf('#') != -1) {
                content = content.substring(0, content.indexOf('#'));
                lineNumber = 0;
                for (TextLine line : this.layout.lines) {
                    if (line.hasAnchors()) {
                        for (String name : line.anchors.getNames()) {
                            if (name.endsWith(content)) {
                                found = 1;
                                lineIndex = lineNumber;
                                break;
                            }
                        }
                    }
                    if (found != 0)
                        break;
                    lineNumber++;
                }
            }
        }
        // An anchor that is not found leaves the cursor on the first line.
        if (lineIndex < 0) {
            lineIndex = 0;
        }
        currentCursor.set(lineIndex, -1);
        cursorStack.clear();
        this.layoutPage();
        this.dragDistance = 0;
        this.contentPadding = 0;
        this.lastScrollDirection = Integer.MIN_VALUE;
        this.displayText = "";
        this.atPageEdge = this.atEnd = false;
        redrawPage();
    }

    public void setStatusBarInset(boolean visible) {
        // The status bar offset applies only on API 19 and above; on older versions topOffset is
        // not changed.
        if (Build.VERSION.SDK_INT >= 19) {
            if (visible) {
                this.topOffset = 0;
            } else {
                this.topOffset = LayoutSettings.statusBarHeight;
            }
        }
    }

    public void setShadowEnabled(boolean isNight, int backgroundColor) {
        if (isNight) {
            this.layout.paint.setShadowLayer(EditorSettings.shadowRadius, EditorSettings.shadowDx, EditorSettings.shadowDy, backgroundColor);
            this.layout.boldPaint.setShadowLayer(EditorSettings.shadowRadius, EditorSettings.shadowDx, EditorSettings.shadowDy, backgroundColor);
        } else {
            // A zero radius turns the day-mode shadow off while keeping the same colour argument.
            this.layout.paint.setShadowLayer(0, 2, 2, backgroundColor);
            this.layout.boldPaint.setShadowLayer(0, 2, 2, backgroundColor);
        }
    }

    public boolean isAnimating() {
        return animationRunning;
    }
}
