package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Scroller;

public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = BookPageView.class.getName();
    private int indentWidth;
    private int highlightColor;
    private int ascent;
    private int bottomInset;
    private int headerHeight;
    private float lineGap; // spacing added between lines when a page is justified
    Bitmap backgroundBitmap;
    private Canvas bufferCanvas;
    GradientDrawable leftShadow;
    private TextPaint fadePaint;
    private SurfaceHolder surfaceHolder;
    Scroller scroller;
    private TextPager layout;
    public PanelState activePage;
    GestureHandler curlRenderer;
    Bitmap[] bitmapCache;
    private Canvas[] pageCanvases;
    private float dragOffset;
    private Bitmap backgroundBitmap2;
    private Rect pageBounds;
    GradientDrawable hoverBackground;
    private float bottomSlack;
    private GradientDrawable dragBackground;
    private float touchDownX;
    float dragDistance;
    public int columnCount;
    float contentPadding;
    public int linesPerPage;
    private float touchDownY;
    int animationState;
    private int baseRow;
    private int baseTextSize;
    private int expandedRowHeight;
    public int topMargin = 6;
    public int bottomMargin2 = 10;
    private int backgroundColor = -1;
    private boolean[] pendingRedraw = new boolean[3];
    private Rect drawBounds = new Rect();
    int bufferIndex = 0;
    int previousBufferIndex = 0;
    private CursorState currentCursor = new CursorState();
    private int startRow = -1;
    private int footerHeight = 0;
    boolean isDirty = false;
    private boolean forceSettle = false;
    private int dragStartIndex = -1;
    private int endRow = -1;
    private boolean atEnd2 = true;
    public int viewWidth;
    public int totalWidth;
    public int viewHeight;

    /**
     * Flips between the two page buffers (0 and 1) and keeps the old index, so the outgoing page
     * stays in previousBufferIndex while the new one is drawn.
     */
    private void swapBuffers() {
        previousBufferIndex = bufferIndex;
        // The pre-increment then modulo keeps the index in {0, 1}: 0 becomes 1, 1 becomes 0.
        bufferIndex = ++bufferIndex % 2;
    }

    private void updateScroll() {
        // In mode 1 a clean drag, or a forced settle, re-lays out the pages. Every other case just
        // completes the turn that is already running.
        if ((EditorSettings.mode == 1 && !isDirty) || forceSettle) {
            refreshPages(true);
        } else {
            finishTurn();
        }

    }

    /**
     * Starts the page-turn animation from the previous buffer to the current one. Any scroll still
     * running is cut off first so its position does not bleed into the new turn.
     */
    private void startPageTurn() {
        scroller.abortAnimation();

        // If the buffers were never swapped there is no second page to animate between, so the
        // current buffer is shown directly.
        if (previousBufferIndex == bufferIndex) {
            drawToSurface();
        } else {
            // This selection must stay in step with the one in drawFrame; otherwise the animation
            // started here and the frames drawn would not match.
            int effect = EditorSettings.defaultTurnType;

            // The override type only applies in mode 0.
            if (EditorSettings.mode == 0) {
                if (EditorSettings.overrideType == 1) {
                    effect = 1;
                } else if (EditorSettings.overrideType == 2) {
                    effect = 2;
                } else if (EditorSettings.overrideType == 0) {
                    effect = 0;
                }
            }

            switch (effect) {
                case 0:
                    // animationState 2 is set before every animation starts.
                    animationState = 2;

                    // Turning forward scrolls 12 px past the width so the 12 px shadow strip from
                    // drawShadow also slides fully off screen.
                    if (atEnd2) {
                        scroller.startScroll(0, 0, viewWidth + 12,
                                0, EditorSettings.duration);
                    } else {
                        scroller.startScroll(0, 0, viewWidth, 0,
                                EditorSettings.duration);
                    }

                    invalidate();
                    break;
                case 1:
                    animationState = 2;

                    if (atEnd2) {
                        // The curl starts 80 px in from the right edge when turning forward and 80
                        // px from the left when turning back, both 150 px above the bottom.
                        curlRenderer.startCurl(viewWidth - 80, viewHeight - 150);

                        invalidate();
                    } else {
                        curlRenderer.startCurl(80, viewHeight - 150);
                        invalidate();
                    }
                    break;
                case 2:
                    animationState = 2;

                    scroller.startScroll(0, 0, viewWidth, 0,
                            EditorSettings.duration);
                    invalidate();
                    break;
                case 3:
                    // Fade: scrolls over the alpha range.
                    animationState = 2;

                    // The X range 0..255 is used directly as alpha in drawFrame (0xff - scrollX),
                    // so it must not exceed 255.
                    scroller.startScroll(0, 0, 255, 0,
                            EditorSettings.duration);
                    invalidate();

                    break;
                case 4:
                    animationState = 2;

                    if (atEnd2) {
                        // Same 12 px overshoot as the horizontal slide, here for the horizontal
                        // shadow strip that drawShadow draws at the bottom edge of the moving
                        // page.
                        scroller.startScroll(0, 0, 0, viewHeight + 12,
                                EditorSettings.duration);
                    } else {
                        scroller.startScroll(0, 0, 0, viewHeight,
                                EditorSettings.duration);
                    }

                    invalidate();

                    break;
                default:
                    drawToSurface();
            }

        }
    }

    /**
     * Sums the height of rows [startRow, endRow). Each row counts its text height, its row
     * padding, its indent if any, and the current lineGap. An empty range returns 0.
     */
    private float measurePageSpan(int startRow, int endRow) {
        float gap = lineGap;
        float total = 0.0f;

        for (int row = startRow; row < endRow; row++) {
            TextLine line = layout.lines.get(row);

            float rowHeight = (line.expanded ? expandedRowHeight : baseTextSize)
                    + line.height;

            total = (line.hasIndent() ? indentWidth : 0) + rowHeight + gap + total;
        }

        return total;
    }

    /**
     * Draws the text one character at a time, moving down by lineWidth after each one, and returns
     * the y below the last character. An empty string draws nothing and returns y unchanged.
     */
    private float drawVerticalText(String text, Canvas canvas, Paint paint, float lineWidth, float x, float y) {

        for (int charIndex = 0, textLength = text.length(); charIndex < textLength; charIndex++) {
            canvas.drawText(String.valueOf(text.charAt(charIndex)), x, y, paint);

            y += lineWidth;
        }

        return y;
    }

    /**
     * Places the lines of the page described by currentCursor, starting at startY, and sets each
     * line's top. It returns the last row on the page, or -1 when there are no lines or the start
     * row is unknown. lineGap is reset on every call, so justification never carries over from the
     * previous page.
     */
    private int layoutPages(float startY) {
        float lastPadding = 0.0f;
        int lastRow = -1;

        // Pages without lines are not laid out.
        if (layout.lines.size() > 0) {
            lineGap = 0.0f;

            // Two-page mode is never used in mode 1, both here and in findPageStart.
            boolean twoPage = EditorSettings.twoPage
                    && EditorSettings.mode != 1;

            // Usable height is the view height minus every margin, inset, header and footer.
            float pageHeight = (float) (viewHeight
                    - topMargin
                    - bottomMargin2
                    - bottomInset
                    - headerHeight
                    - footerHeight);

            if (currentCursor.start != -1 && currentCursor.end != -1) {
                // Both ends of the page are known: measure it, then place its lines.
                int lineIndex = currentCursor.start;
                float heightPadding = 0.0f;
                float runningPageHeight = 0.0f;

                for (; lineIndex <= currentCursor.end; lineIndex++) {
                    TextLine line = layout.lines.get(lineIndex);
                    float withLine = runningPageHeight + line.height;

                    // heightPadding ends up holding the padding of the last line only. It is
                    // subtracted below, so the page's trailing padding does not count towards
                    // overflow.
                    heightPadding = line.expanded ? expandedRowHeight : baseTextSize;

                    if (line.isTitle()) {
                        if (!twoPage) {
                            heightPadding += (float) indentWidth;
                        }
                    } else if (line.hasIndent()) {
                        heightPadding += (float) indentWidth;
                    }

                    runningPageHeight = withLine + heightPadding;
                }

                // Example: with pageHeight 1000 and content 1012 after the trailing padding is
                // removed, the split line loses 12 px. At the start line it also gets back a
                // quarter of the text size.
                if (runningPageHeight - heightPadding > pageHeight) {
                    // The page overflows: trim the split line so it fits.
                    if (currentCursor.splitLine == currentCursor.start) {
                        TextLine line = layout.lines.get(currentCursor.start);

                        currentCursor.splitOffset = line.height
                                - (runningPageHeight - heightPadding - pageHeight - layout.textSize / 4);
                    } else if (currentCursor.splitLine == currentCursor.end) {
                        TextLine line = layout.lines.get(currentCursor.end);

                        currentCursor.splitOffset = line.height
                                - (runningPageHeight - heightPadding - pageHeight);
                    }
                } else {
                    // The page fits, so no line is split. splitLine is cleared so the placement
                    // loop uses full heights.
                    currentCursor.splitLine = -1;

                    // A nearly full page gets its free space spread evenly between the lines.
                    if (runningPageHeight > pageHeight - layout.getLineHeight((byte) 31)) {
                        float contentHeight = runningPageHeight - heightPadding + bottomSlack;

                        if (lineIndex - currentCursor.start > 1) {
                            // Free space is divided among the gaps between lines, one fewer than
                            // the line count. Example: pageHeight 1000, content 970, 4 lines → 3
                            // gaps → lineGap 10. A single line gets no gap, which avoids dividing
                            // by zero.
                            lineGap = (pageHeight - contentHeight) / (lineIndex - currentCursor.start - 1);
                        }
                    }
                }

                // The split line is placed with its trimmed height, so the lines below it move up
                // by the part that was cut off.
                for (int index = currentCursor.start; index <= currentCursor.end; index++) {
                    TextLine line = layout.lines.get(index);
                    line.top = startY;

                    float lineHeight = line.height;

                    if (index == currentCursor.splitLine) {
                        lineHeight = currentCursor.splitOffset;
                    }

                    float height = lineHeight + (line.expanded ? expandedRowHeight : baseTextSize);

                    // Indent is skipped in two-page mode here, although the measuring loop above
                    // adds it for indented lines in either mode.
                    startY += (line.hasIndent() && !twoPage ? indentWidth : 0) + height + lineGap;
                }

                lastRow = currentCursor.end;
            } else {
                // Only the start is known: fill the page from there.
                if (currentCursor.end == -1 && currentCursor.start != -1) {
                    // Only the start row is known: lines are added until the page is full, then
                    // currentCursor.end is set to the last line taken.
                    currentCursor.splitLine = -1;

                    int size = layout.lines.size();
                    int lineIndex = currentCursor.start;
                    float runningPageHeight = 0.0f;
                    boolean splitLast;

                    while (true) {
                        if (lineIndex >= size) {
                            splitLast = false;
                            break;
                        }

                        TextLine line = layout.lines.get(lineIndex);

                        runningPageHeight += line.height;

                        if (!(runningPageHeight > pageHeight)) {
                            lastPadding = line.expanded ? expandedRowHeight : baseTextSize;

                            if (line.isTitle()) {
                                // In two-page mode a title ends the page.
                                if (twoPage) {
                                    runningPageHeight += lastPadding;
                                    lineIndex++;
                                    splitLast = false;
                                    break;
                                }

                                lastPadding = indentWidth + lastPadding;
                            } else if (line.hasIndent()) {
                                lastPadding = indentWidth + lastPadding;
                            }

                            runningPageHeight += lastPadding;
                            lineIndex++;
                            continue;
                        }

                        // Split the overflowing line when only a small part of it is cut off.
                        if (line.endType == 10 && runningPageHeight - pageHeight < line.height * 0.33F) {
                            currentCursor.splitOffset = line.height - (runningPageHeight - pageHeight);
                            currentCursor.splitLine = lineIndex;

                            lineIndex++;
                            splitLast = true;
                        } else {
                            runningPageHeight -= line.height;
                            splitLast = false;
                        }

                        break;
                    }

                    // A page with a split line is not justified, because its bottom is already
                    // filled exactly.
                    if (!splitLast && runningPageHeight > pageHeight - layout.getLineHeight((byte) 31)) {
                        float contentHeight = runningPageHeight - lastPadding + bottomSlack;

                        if (lineIndex - currentCursor.start > 1) {
                            lineGap = (pageHeight - contentHeight)
                                    / (lineIndex - currentCursor.start - 1);
                        }
                    }

                    for (int index = currentCursor.start; index < lineIndex; ++index) {
                        TextLine line = layout.lines.get(index);
                        line.top = startY;

                        float lineHeight = line.height;

                        if (index == currentCursor.splitLine) {
                            lineHeight = currentCursor.splitOffset;
                        }

                        float height = lineHeight + (line.expanded ? expandedRowHeight : baseTextSize);

                        startY += (line.hasIndent() && !twoPage ? indentWidth : 0) + height + lineGap;
                    }

                    // The returned end row is the last line placed. When the start row is at or
                    // past the last line, nothing is placed and the end lands one row before the
                    // start.
                    currentCursor.end = lineIndex - 1;

                    return lineIndex - 1;
                }

                lastRow = -1;
            }
        }

        return lastRow;
    }

    /**
     * Turns a vertical drag into a direction: -1 for one way, 1 for the other, 0 for none. The
     * distance is the drag scaled by 15/dx. A nonzero result also updates dragDistance, atEnd2 and
     * clears isDirty. Results at or beyond one text size plus padding are ignored.
     */
    private int computeDragDirection(float dragY, float dx) {
        int direction = 0;

        if (dragY < 0.0F) {
            float f1 = (15.0F * dragY) / dx;

            // When the page start is still the row where the drag began, the offset is held at
            // contentPadding and cannot go below it.
            f1 = currentCursor.start != dragStartIndex || contentPadding <= f1 ? f1 : contentPadding;

            if ((f1 < 0.0F) && (f1 > -layout.textSize - baseTextSize)) {
                direction = -1;

                dragDistance = f1;
                atEnd2 = false;
                isDirty = false;
            }
        } else if (dragY > 0.0F) {
            float f2 = (15.0F * dragY) / dx;

            // When startRow is the row right after endRow, the offset is capped so the last line's
            // bottom, plus half its padding, stops at the bottom margin.
            if (startRow - 1 == endRow) {
                TextLine lastLine = layout.lines.get(endRow);

                float lastRowBottom = lastLine.top + lastLine.height;

                lastRowBottom += (lastLine.expanded ? expandedRowHeight : baseTextSize) / 2;

                if (lastRowBottom - (viewHeight - bottomMargin2 - bottomInset) < f2) {
                    f2 = (lastLine.top + lastLine.height) + (lastLine.expanded ? expandedRowHeight : baseTextSize)
                            / 2 - (viewHeight - bottomMargin2 - bottomInset);
                }
            }

            if ((f2 > 0.0F) && (f2 < layout.textSize + baseTextSize)) {
                direction = 1;

                dragDistance = f2;
                atEnd2 = true;
                isDirty = false;
            }
        }

        return direction;
    }

    /**
     * Walks back from startRow to find the first row of a page that ends at startRow, and returns
     * that row index. Writing -1 to clipArray[0] marks that no top line is to be split. Walking
     * past row 0 returns 0.
     */
    private int findPageStart(int startRow, boolean clipContent, int[] clipArray) {
        int rowHeight;
        float pageStart;
        boolean twoPage = EditorSettings.twoPage
                && EditorSettings.mode != 1;

        float pageHeight = viewHeight
                - topMargin
                - bottomMargin2
                - bottomInset
                - headerHeight
                - footerHeight;

        // Walk backwards through the rows to find where the page starts.
        for (rowHeight = startRow, pageStart = 0.0f; rowHeight >= 0; --rowHeight) {
            TextLine line = layout.lines.get(rowHeight);

            float linePadding = 0.0f;

            // The starting row's own padding is not counted, only its text height. This mirrors
            // how layoutPages drops the trailing padding.
            if (rowHeight != startRow) {
                if (line.isTitle()) {
                    if (twoPage) {
                        if (clipArray != null) {
                            clipArray[0] = -1;
                        }

                        break;
                    }

                    linePadding = indentWidth + 0.0f;
                } else if (line.hasIndent()) {
                    linePadding = indentWidth + 0.0f;
                }

                linePadding += line.expanded ? expandedRowHeight : baseTextSize;
            }

            pageStart = linePadding + pageStart + line.height;

            if (pageStart > pageHeight) {
                if (line.endType == 10) {
                    float topPadding = pageStart - pageHeight;

                    // The top line is split only when clipping is allowed and less than a third of
                    // it is cut off. The extra decrement then makes the returned start include
                    // that partial line.
                    if (!clipContent || topPadding >= line.height * 0.33F) {
                        if (clipArray != null) {
                            clipArray[0] = -1;
                        }
                    } else {
                        --rowHeight;
                    }
                }

                break;
            }
        }

        if (rowHeight < 0 && clipArray != null) {
            clipArray[0] = -1;
        }

        return rowHeight + 1;
    }

    /**
     * Returns the active page only when it is ready and not paused, otherwise null.
     */
    private PanelState getReadyPage() {
        return activePage.isPaused() || !activePage.isReady() ? null : activePage;
    }

    /**
     * Draws the area to the right of the page (from viewWidth to totalWidth), drawn as stacked
     * page edges. It is cached in backgroundBitmap2 and rebuilt only when its size changes or a
     * redraw is pending.
     */
    private void drawEdgeShadow(Canvas canvas) {
        if (!EditorSettings.edgeShadow) {
            return;
        }

        boolean shouldUpdate = pendingRedraw[2];

        // The cache has to match columnCount × viewHeight exactly. The old bitmap is recycled
        // before it is replaced, so its memory is released.
        if (backgroundBitmap2 == null
                || (backgroundBitmap2.getWidth() != columnCount || backgroundBitmap2.getHeight() != viewHeight)) {
            if (backgroundBitmap2 != null) {
                backgroundBitmap2.recycle();
            }

            backgroundBitmap2 = Bitmap.createBitmap(columnCount, viewHeight, Bitmap.Config.RGB_565);

            if (bufferCanvas == null) {
                bufferCanvas = new Canvas(backgroundBitmap2);
            } else {
                bufferCanvas.setBitmap(backgroundBitmap2);
            }

            shouldUpdate = true;
        }

        if (shouldUpdate) {
            int[] shadowColors;

            if (EditorSettings.nightMode) {
                shadowColors = new int[]{0xff000000, 0};
            } else {
                shadowColors = new int[]{0x7F000000, 0};
            }

            dragBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);

            dragBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // The edge is drawn in three strips, each a little narrower in height than the last.
            if (backgroundBitmap != null) {
                int backgroundOffset;
                backgroundOffset = ScreenUtils.dipToPx(getContext(), 1.5F);

                // Each of the first two strips is a third of the column width. The last strip
                // takes whatever remains up to columnCount, so no pixels are lost to rounding.
                int pageSection = columnCount / 3;
                Rect src = new Rect(backgroundBitmap.getWidth() - pageSection - 1, 0,
                        backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                Rect dst = new Rect(0, backgroundOffset, pageSection + 1, viewHeight - backgroundOffset);

                bufferCanvas.drawBitmap(backgroundBitmap, src, dst, null);

                dragBackground.setBounds(dst.left, dst.top, dst.left + 4, dst.bottom);
                dragBackground.draw(bufferCanvas);

                dst.offset(dst.width(), 0);
                dst.top += backgroundOffset;
                dst.bottom -= backgroundOffset;
                dst.right = dst.left + pageSection;

                src.left = src.right - pageSection;
                bufferCanvas.drawBitmap(backgroundBitmap, src, dst, null);

                dragBackground.setBounds(dst.left, dst.top, dst.left + 3, dst.bottom);
                dragBackground.draw(bufferCanvas);

                dst.offset(dst.width(), 0);
                dst.top += (backgroundOffset - 1) <= 1 ? 1 : (backgroundOffset - 1);
                dst.bottom -= (backgroundOffset - 1) <= 1 ? 1 : (backgroundOffset - 1);
                dst.right = columnCount;

                src.left = src.right - dst.width();
                bufferCanvas.drawBitmap(backgroundBitmap, src, dst, null);

                dragBackground.setBounds(dst.left, dst.top, dst.left + 2, dst.bottom);
                dragBackground.draw(bufferCanvas);
            } else {
                // With no background image, each strip is filled with the plain background color
                // inside the same stepped layout.
                int screenOffset = ScreenUtils.dipToPx(this.getContext(), 1.5F);

                int screenSegment = columnCount / 3;

                Rect dst = new Rect(0, screenOffset, screenSegment + 1, viewHeight - screenOffset);

                bufferCanvas.save();
                bufferCanvas.clipRect(dst);
                bufferCanvas.drawColor(backgroundColor);
                bufferCanvas.restore();

                dragBackground.setBounds(dst.left, dst.top, dst.left + 4, dst.bottom);
                dragBackground.draw(bufferCanvas);

                dst.offset(dst.width(), 0);

                dst.top += screenOffset;
                dst.bottom -= screenOffset;
                dst.right = screenSegment + dst.left;

                bufferCanvas.save();
                bufferCanvas.clipRect(dst);
                bufferCanvas.drawColor(backgroundColor);
                bufferCanvas.restore();

                dragBackground.setBounds(dst.left, dst.top, dst.left + 3, dst.bottom);
                dragBackground.draw(bufferCanvas);

                dst.offset(dst.width(), 0);
                dst.top += ((screenOffset - 1) <= 1 ? 1 : (screenOffset - 1));
                dst.bottom -= ((screenOffset - 1) <= 1 ? 1 : (screenOffset - 1));
                dst.right = columnCount;

                bufferCanvas.save();
                bufferCanvas.clipRect(dst);
                bufferCanvas.drawColor(backgroundColor);
                bufferCanvas.restore();

                dragBackground.setBounds(dst.left, dst.top, dst.left + 2, dst.bottom);
                dragBackground.draw(bufferCanvas);
            }

            pendingRedraw[2] = false;

        }

        Rect dst = new Rect(viewWidth, 0, totalWidth, viewHeight);
        canvas.drawBitmap(backgroundBitmap2, null, dst, null);
    }

    private void drawShadow(Canvas canvas, int offset, boolean isVertical) {
        if (isVertical) {
            if (offset > 0 && offset < viewWidth) {
                if (leftShadow == null) {
                    leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{0x7f000000, 0});
                    leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                }

                leftShadow.setBounds(offset, 0, offset + 12, viewHeight);
                leftShadow.draw(canvas);
            }
        } else {
            if (offset > 0 && offset < viewHeight) {
                if (hoverBackground == null) {
                    hoverBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{0x7f000000, 0});
                    hoverBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                }

                hoverBackground.setBounds(0, offset, viewWidth, offset + 12);
                hoverBackground.draw(canvas);
            }
        }

    }

    /**
     * Renders the page into the current back buffer, then pauses the page. Night mode darkens
     * everything drawn by half-alpha black.
     */
    private void drawPage(PanelState page) {
        Canvas pageCanvas = pageCanvases[bufferIndex];

        if (pageCanvas != null) {
            pageCanvas.save();
            pageCanvas.clipRect(drawBounds);

            Bitmap background = backgroundBitmap;

            if (background != null) {
                pageCanvas.drawBitmap(background, null, drawBounds, null);
            } else {
                pageCanvas.drawColor(backgroundColor);
            }

            page.contentLayout.draw(pageCanvas);

            if (EditorSettings.nightMode) {
                pageCanvas.drawColor(0x7F000000);
            }

            pageCanvas.restore();

            // The edge is drawn at most once per buffer until pendingRedraw is set again for that
            // buffer.
            if (pendingRedraw[bufferIndex]) {
                drawEdgeShadow(pageCanvas);
                pendingRedraw[bufferIndex] = false;
            }
            page.pause();
        }
    }

    /**
     * Draws one animation frame from the two cached page bitmaps. The turn type must be chosen
     * exactly as in startPageTurn.
     */
    private void drawFrame(int scrollX, int scrollY) {
        int animationType = EditorSettings.defaultTurnType;

        if (EditorSettings.mode == 0) {
            if (EditorSettings.overrideType == 1) {
                animationType = 1;
            } else if (EditorSettings.overrideType == 2) {
                animationType = 2;
            } else if (EditorSettings.overrideType == 0) {
                animationType = 0;
            }
        }

        Canvas renderTarget = surfaceHolder.lockCanvas();

        if (renderTarget != null) {
            switch (animationType) {
                case 0:
                    if (atEnd2) {
                        renderTarget.save();
                        // The XOR clip draws the new page only in the area the outgoing page has
                        // left. REPLACE then limits the outgoing page, shifted by scrollX, to the
                        // part still covering the view.
                        renderTarget.clipRect(0.0f, 0.0f, viewWidth - scrollX, viewHeight,
                                Region.Op.XOR);

                        renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0f, 0.0f, null);

                        renderTarget.clipRect(0.0f, 0.0f, viewWidth - scrollX, viewHeight,
                                Region.Op.REPLACE);

                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], -scrollX,
                                0.0f, null);

                        renderTarget.restore();
                        drawShadow(renderTarget, viewWidth - scrollX, true);
                    } else {
                        renderTarget.save();
                        renderTarget.clipRect(0.0f, 0.0f, scrollX, viewHeight, Region.Op.XOR);
                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0f, 0.0f, null);

                        renderTarget.clipRect(0.0f, 0.0f, scrollX, viewHeight, Region.Op.REPLACE);
                        renderTarget.drawBitmap(bitmapCache[bufferIndex], scrollX - viewWidth, 0.0f, null);

                        renderTarget.restore();
                        drawShadow(renderTarget, scrollX, true);
                    }

                    break;
                case 1:
                    curlRenderer.drawCurl(renderTarget, scrollX, scrollY);
                    break;
                case 2:
                    if (atEnd2) {
                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], -scrollX,
                                0.0f, null);
                        renderTarget.drawBitmap(bitmapCache[bufferIndex], viewWidth - scrollX,
                                0.0f, null);
                    } else if (scrollX >= viewWidth) {
                        renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0f, 0.0f, null);
                    } else {
                        renderTarget.drawBitmap(bitmapCache[bufferIndex], scrollX - viewWidth,
                                0.0f, null);

                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], scrollX,
                                0.0f, null);
                    }
                    break;
                case 3:
                    if (fadePaint == null) {
                        fadePaint = new TextPaint(layout.paint);
                    }

                    // Alpha falls from 255 to 0 as scrollX grows, fading the old page out over the
                    // new one.
                    fadePaint.setAlpha(0xff - scrollX);
                    renderTarget.drawColor(0xffffffff);
                    renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0f, 0.0f, null);

                    renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0f, 0.0f,
                            fadePaint);
                    break;
                case 4:
                    if (atEnd2) {
                        renderTarget.save();
                        // Vertical version of case 0: the outgoing page slides up by scrollY over
                        // the new page.
                        renderTarget.clipRect(0.0f, 0.0f, viewWidth, viewHeight - scrollY,
                                Region.Op.XOR);

                        renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0f, 0.0f, null);

                        renderTarget.clipRect(0.0f, 0.0f, viewWidth, viewHeight - scrollY,
                                Region.Op.REPLACE);

                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0f,
                                -scrollY, null);

                        renderTarget.restore();
                        drawShadow(renderTarget, viewHeight - scrollY, false);

                    } else {
                        renderTarget.save();
                        renderTarget.clipRect(0.0F, 0.0F, viewWidth, scrollY, Region.Op.XOR);
                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0F, 0.0F, null);
                        renderTarget.clipRect(0.0F, 0.0F, viewWidth, scrollY, Region.Op.REPLACE);
                        renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0F, scrollY - viewHeight, null);
                        renderTarget.restore();
                        drawShadow(renderTarget, scrollY, false);
                    }
                    break;
                default:
                    break;
            }
            surfaceHolder.unlockCanvasAndPost(renderTarget);
        }
    }
}
