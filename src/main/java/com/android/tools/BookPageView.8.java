package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = BookPageView.class.getName();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    private int drawLines;
    private boolean forwardingTouches;
    private int contentHeight;
    private int bottomInset;
    private int headerHeight;
    private int magnifierTop;
    private int bottomMargin;
    private double percent;
    private float animationProgress;
    Scroller scroller;
    private PageLayout layout;
    private PageScroller accessibilityHelper;
    RemarkPopupManager remarkPopupManager;
    private TextToolbar textToolbar;
    public PanelState activePage;
    GestureHandler curlRenderer;
    public boolean atLastPage;
    private float textScale;
    private Bitmap backgroundBitmap;
    private Rect clipRect;
    GradientDrawable hoverBackground;
    private TextPaint textPaint;
    private String currentTime;
    public boolean atFirstPage;
    private float scrollInset;
    public boolean wasResizing;
    private float flingDistance;
    public boolean isResizing;
    float dragDistance;
    public int linesPerPage;
    boolean isSelecting;
    float contentPadding;
    boolean isLocked;
    private float touchX;
    boolean flipBackwards;
    private float touchY;
    private boolean isScrolling;
    public int columnCount;
    private float lineGap;
    int animationState;
    private float accumulator;
    private int highlightColor;
    private int activeColor;
    private boolean isLayoutDirty;
    private int startY;
    private boolean isFocused;
    private int baseTextSize;
    private int expandedRowHeight;
    public int horizontalMargin = 12;
    public int topMargin = 6;
    public int bottomMargin2 = 10;
    public RectF selectionRect = new RectF();
    PointF touchPoint = new PointF();
    private Rect drawBounds = new Rect();
    int bufferIndex = 0;
    int previousBufferIndex = 0;
    private CursorState currentCursor = new CursorState();
    private CursorState pendingSelection = new CursorState();
    private Stack<CursorState> cursorStack = new Stack<CursorState>();
    private int dragRow = -1;
    private int topOffset = 0;
    boolean isDirty = false;
    private int lastHighlightY = Integer.MIN_VALUE;
    private boolean firstDraw = true;
    private int leftHandle = -1;
    private int selectionStartLine = -1;
    private int lastTouchIndex = -1;
    private int selectionEndLine = -1;
    private boolean hasSelection = false;
    private boolean endHandleDragged = false;
    private Drawable startHandle = null;
    private Drawable endHandle = null;
    MotionEvent lastMotionEvent = null;
    private String displayText = "";
    private boolean movingForward = true;
    private boolean animationEnabled = false;
    private boolean chapterPanelEnabled = false;
    private int edgeHitCount = 0;
    private int edgeHitThreshold = 1;
    private boolean panelShowing = false;
    private boolean panelHidden = false;
    private boolean panelPending = false;
    private Handler handler = new MessageHandler(this);
    public int viewWidth;
    public int viewHeight;
    ViewController pageListener;

    /**
     * Both handle flags are cleared on every call, so a miss leaves no handle selected. The start
     * handle is tested first, so where the two bounds overlap the start handle wins.
     */
    public boolean hitTestHandles(float x, float y) {
        hasSelection = false;
        endHandleDragged = false;
        if (startHandle != null && startHandle.getBounds().contains((int) x, (int) y)) {
            hasSelection = true;
            return true;
        }
        if (endHandle != null && endHandle.getBounds().contains((int) x, (int) y)) {
            endHandleDragged = true;
            return true;
        }
        return false;
    }

    public boolean isPageCached(long id) {
        return layout.removeAnnotation(id);
    }

    /**
     * Returns true when the event is consumed here; otherwise the touch falls through to the drag
     * or curl handling below.
     */
    public boolean handleTouch(MotionEvent event) {
        int action;
        if (panelShowing) {

            action = event.getAction();
            // ACTION_DOWN ends any forwarding left over from the previous gesture; later events in
            // the gesture are forwarded only while forwardingTouches is set.
            if (action == MotionEvent.ACTION_DOWN) {
                forwardingTouches = false;
            } else if (forwardingTouches) {
                // This shifts the caller's event in place by -topOffset so its coordinates are
                // relative to the panel's content layout. The caller sees the shifted location
                // afterwards.
                event.offsetLocation(0, topOffset * -1);
                activePage.contentLayout.dispatchTouchEvent(event);
            }
            if (forwardingTouches) {
                return true;
            }
        }


        // In page mode 2, any ACTION_MOVE locks the gesture and is swallowed, and the matching
        // ACTION_UP is swallowed too. Only a tap with no movement reaches handleDrag.
        if (EditorSettings.pageMode == 2) {
            action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                isLocked = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                isLocked = true;
                return true;
            } else if (action == MotionEvent.ACTION_UP
                    && isLocked) {
                return true;
            }
            return handleDrag(event);
        } else if (EditorSettings.animationType == 1) {
            return curlRenderer.onTouch(event);
        }

        return handleDrag(event);
    }

    public boolean checkMetadata(BookInfo metadata) {
        if (!StringUtils.isEmpty(metadata.bookName) && !StringUtils.isEmpty(metadata.author) && !StringUtils.isEmpty(metadata.bookId) && !StringUtils.isEmpty(metadata.description) && StringUtils.isEmpty(metadata.coverPath)) {}
        return false;
    }

    /**
     * Returns false only when Typeface.createFromFile throws. A null or empty path resets the
     * typeface and counts as success.
     */
    public boolean loadFont(String fontPath, boolean refresh) {
        boolean loadSuccess = true;
        if (fontPath != null && fontPath.length() > 0) {
            try {
                // 加载字体文件
                Typeface tf = Typeface.createFromFile(fontPath);
                layout.setTypeface(tf);
                if (refresh) {
                    layout.updateMetrics();
                }
            } catch (Exception e) {
                loadSuccess = false;
            }
        } else {
            layout.setTypeface(null);
            if (refresh) {
                layout.updateMetrics();
            }
        }
        return loadSuccess;
    }

    /**
     * Returns false only when the current page already reaches the end of the lines; the listener
     * is told and nothing is turned.
     */
    public boolean turnPage(boolean nextPage) {
        boolean result = true;
        // Without animation enabled, every turn takes the direct redraw path instead of the
        // animated one.
        if (!animationEnabled)
            nextPage = false;

        if (isResizing) {
            atLastPage = false;
            atFirstPage = false;
            isResizing = false;
            previousBufferIndex = bufferIndex;
            // The two page buffers alternate 0 → 1 → 0. previousBufferIndex keeps the old one so
            // the outgoing page stays available while the new one is drawn.
            bufferIndex = (bufferIndex + 1) % 2;
            movingForward = true;
            isDirty = true;
            pendingSelection.clear();
            panelPending = false;
            panelHidden = false;
            panelShowing = false;
            if (nextPage)
                startPageTurn();
            else
                drawToSurface();
        } else if (panelPending
                && activePage != null) {
            edgeHitCount = 0;
            isDirty = true;
            previousBufferIndex = bufferIndex;
            bufferIndex = (bufferIndex + 1) % 2;
            movingForward = true;

            if (EditorSettings.pageMode != 1 || isDirty)
                cursorStack.push(currentCursor.copy());

            pendingSelection.clear();
            panelPending = false;
            panelHidden = false;
            panelShowing = true;
            drawPage(activePage);
            if (nextPage)
                startPageTurn();
            else
                drawToSurface();
        } else {
            // A panel is offered only between two lines where one chapter ends and the next
            // starts. It is shown after edgeHitCount reaches edgeHitThreshold turns at that
            // boundary.
            if (chapterPanelEnabled
                    && !panelShowing
                    && !isScrolling
                    && layout.lines.size() > dragRow) {
                // dragRow is used as the index just past the last line drawn on the page, so
                // dragRow - 1 is the last visible line and dragRow is the first line of the next
                // page.
                TextLine line = layout.lines
                        .get(dragRow - 1);
                TextLine nextLine = layout.lines
                        .get(dragRow);
                if (line.isChapterEnd() && nextLine.isChapterStart()) {
                    edgeHitCount++;
                    if (edgeHitCount >= edgeHitThreshold) {
                        PanelState state = obtainPanel();
                        if (state != null) {
                            edgeHitCount = 0;
                            isDirty = true;
                            previousBufferIndex = bufferIndex;
                            bufferIndex = (bufferIndex + 1) % 2;
                            movingForward = true;
                            if (EditorSettings.pageMode != 1 || isDirty)
                                cursorStack.push(currentCursor.copy());
                            pendingSelection.clear();
                            panelPending = false;
                            panelHidden = false;
                            panelShowing = true;
                            activePage = state;
                            drawPage(state);
                            if (nextPage) {
                                startPageTurn();
                                return result;
                            }
                            drawToSurface();
                            return result;
                        }
                    }
                }
            } else if (panelShowing
                    && pendingSelection.isValid()) {
                currentCursor.set(pendingSelection);
                pendingSelection.clear();
                isDirty = true;
                previousBufferIndex = bufferIndex;
                bufferIndex = (bufferIndex + 1) % 2;
                movingForward = true;
                panelPending = false;
                panelHidden = true;
                panelShowing = false;
                if (nextPage) {
                    refreshAnimation();
                    return result;
                }
                redrawPage();
                return result;
            }
            atLastPage = false;
            atFirstPage = false;
            isResizing = false;
            // Integer.MIN_VALUE is passed as the first argument to the scroll update here,
            // alongside the fixed 1, 0, 0.
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 1, 0, 0);
            int lastRowIndex;
            TextLine line1 = null;
            int selectedRowIndex = dragRow;
            // No rows on this page means there is nothing further to show, so this is treated as
            // the last page.
            if (selectedRowIndex <= 0) {
                atLastPage = true;
                lastRowIndex = 0;
            } else if (selectedRowIndex >= layout.lines.size()) {
                line1 = layout.lines.get(selectedRowIndex - 1);
                // The final line of the text overflows the bottom of the text area. Stepping back
                // one row makes it the first line of the next page instead of the page counting as
                // the end.
                if (line1.top + line1.height > viewHeight - bottomMargin2 - bottomInset) {
                    selectedRowIndex--;
                    // lastRowIndex 1 marks that line1 was already fetched and the row index
                    // already adjusted, so the end-line adjustment below is skipped.
                    lastRowIndex = 1;
                } else {
                    atLastPage = true;
                    lastRowIndex = 0;
                }
            } else {
                lastRowIndex = 0;
            }

            if (atLastPage) {
                if (pageListener != null)
                    pageListener.setState(true, false);

                atLastPage = false;
                panelShowing = false;
                result = false;
            } else {
                if (lastRowIndex == 0)
                    line1 = layout.lines.get(selectedRowIndex - 1);
                if (!firstDraw) {
                    firstDraw = true;
                    drawFrame(true);
                }
                // 根据本页末行调整下一页的起始行
                if (lastRowIndex == 0) {
                    if (EditorSettings.reserveLastLine) {
                        selectedRowIndex--;
                        if (EditorSettings.pageMode != 1) {
                            if (line1.lineType == 10) {
                                selectedRowIndex++;
                            } else if (EditorSettings.keepChapterEndLine && line1.isChapterEnd()) {
                                selectedRowIndex++;
                            }
                        } else if ((line1.lineType == 10)
                                && (line1.top + line1.height - (viewHeight - bottomMargin2 - bottomInset) < line1.height * 0.33F)) {
                            selectedRowIndex++;
                        }
                    } else if (EditorSettings.pageMode == 1 && !isDirty) {
                        if ((line1.lineType == 10)
                                && (line1.top + line1.height - (viewHeight - bottomMargin2 - bottomInset)) > line1.height * 0.33F) {
                            selectedRowIndex--;
                        } else if (
                                line1.top + line1.height > viewHeight - bottomMargin2 - bottomInset) {
                            selectedRowIndex--;
                        }
                    }

                }

                // The old cursor is pushed so going back can restore the previous page start.
                // Nothing is pushed while a panel was showing, because the panel was not a text
                // position.
                if (!panelShowing
                        && (EditorSettings.pageMode != 1 || isDirty)) {
                    cursorStack.push(currentCursor.copy());
                }
                // The -1 sets the cursor to the start of the chosen row with no in-line offset.
                currentCursor.set(selectedRowIndex, -1);
                pendingSelection.clear();
                dragDistance = 0.0F;
                contentPadding = 0.0F;

                isDirty = true;
                previousBufferIndex = bufferIndex;
                bufferIndex = (bufferIndex + 1) % 2;
                movingForward = true;
                // Leaving a shown panel marks it hidden. If it was already hidden, turning again
                // resumes the active page's panel.
                if (panelShowing) {
                    panelHidden = true;
                    panelPending = false;
                } else if (panelHidden) {
                    panelHidden = false;
                    activePage.resume();
                }
                panelShowing = false;
                if (nextPage)
                    refreshAnimation();
                else
                    redrawPage();
            }
        }
        return result;
    }

    public int getSelectionY() {
        if ((selectionStartLine >= 0) && (leftHandle >= 0)) {
            TextLine line = layout.lines
                    .get(selectionStartLine);
            return line.startOffset + leftHandle;
        }
        return -1;
    }

    public int dragSelectionHandle(MotionEvent event) {
        int result = 0;

        // Message 1 drives auto-scroll while a handle is dragged. It is removed first so at most
        // one is pending, and it is posted again only when the drag still points outside the text.
        handler.removeMessages(1);
        if ((layout.lines.size() > 0) && ((hasSelection) || (endHandleDragged))) {
            float x = event.getX();
            float y = event.getY();
            if (lastMotionEvent == null) {
                lastMotionEvent = MotionEvent.obtain(event);
            } else {
                lastMotionEvent.setLocation(x, y);
            }

            boolean recalcHandle = false;
            int topBound = magnifierTop;
            int bottomBound = viewHeight - bottomMargin;

            boolean handleInRange = false;
            if (hasSelection && !endHandleDragged) {

                // The finger sits below the start handle, so y is moved down by the handle's
                // height to reach the text under the handle. The top bound moves with it so the
                // edge test stays consistent.
                y += startHandle.getIntrinsicHeight();
                topBound += startHandle.getIntrinsicHeight();
                handleInRange = true;
            } else if ((!hasSelection) && (endHandleDragged)) {
                // The end handle is the mirror case: y and the bottom bound move up by the
                // handle's height.
                y -= endHandle.getIntrinsicHeight();
                bottomBound -= endHandle.getIntrinsicHeight();
                handleInRange = true;
            }
            if (handleInRange) {
                if (y < topBound) {
                    // The view does not auto-scroll up while the end handle is dragged and the
                    // start handle sits in the lower half of the view. This keeps the selection
                    // from being pulled backward past its start.
                    if ((endHandleDragged)
                            && (startHandle.getBounds().bottom > viewHeight / 2)) {
                        result = 0;
                    } else {
                        // The distance beyond the edge and the margin size set the scroll
                        // direction. A nonzero result also forces a redraw even if no line is hit.
                        result = computeDragDirection(y - topBound, magnifierTop);
                        recalcHandle = result != 0;
                        if (recalcHandle)
                            handler.sendEmptyMessage(1);
                    }
                } else if (y > bottomBound) {
                    if ((hasSelection)
                            && (endHandle.getBounds().top > 0)
                            && (endHandle.getBounds().top < viewHeight / 2)) {
                        result = 0;
                    } else {
                        result = computeDragDirection(y - bottomBound, bottomMargin);
                        recalcHandle = result != 0;
                        if (recalcHandle)
                            handler.sendEmptyMessage(1);
                    }
                }
            }

            // Vertical range of the text area. Touches above it map to the first row and touches
            // below it to the last row of the page.
            int minY = headerHeight + topOffset + topMargin;
            int maxY = viewHeight - bottomMargin2 - bottomInset;
            int selectedLine = -1;

            if (y < minY) {
                selectedLine = currentCursor.line;
                TextLine line = layout.lines
                        .get(selectedLine);
                // Lines of type 10 or 39, and lines holding only spaces, cannot hold a handle, so
                // the move is ignored.
                if ((line.lineType == 10) || (line.lineType == 39)
                        || (line.length - line.leadingSpaces - line.trailingSpaces <= 0)) {
                    selectedLine = -1;
                }
            } else if (y >= maxY) {
                selectedLine = dragRow - 1;
                TextLine line = layout.lines
                        .get(selectedLine);
                if ((line.lineType == 10) || (line.lineType == 39)
                        || (line.length - line.leadingSpaces - line.trailingSpaces <= 0)) {
                    selectedLine = -1;
                }
            } else {
                selectedLine = currentCursor.line;
                boolean lineFound = false;
                float rowTop = minY;
                while (selectedLine < dragRow
                        && !lineFound) {
                    TextLine line = layout.lines
                            .get(selectedLine);
                    float endY = line.top + line.height;
                    // Each line's hit area extends half a row gap below it (half the paragraph gap
                    // after a paragraph's last line), so touches between lines still select.
                    endY += ((line.endsParagraph
                            ? expandedRowHeight : baseTextSize)
                            + (line.isParagraphStart() ? drawLines : 0)) / 2;
                    if ((y >= rowTop) && (y < endY)) {
                        if ((line.lineType == 10) || (line.lineType == 39)
                                || (line.length - line.leadingSpaces - line.trailingSpaces <= 0)) {
                            selectedLine = -1;
                        }
                        lineFound = true;
                    }
                    rowTop = endY;
                    if (!lineFound)
                        selectedLine++;
                }
                // Ran past the last row on the page without a hit.
                if (selectedLine >= dragRow) {
                    selectedLine = -1;
                }
            }

            if (selectedLine != -1) {
                if (hasSelection && !endHandleDragged) {
                    // The start handle may not move below the end line, and the end handle may not
                    // move above the start line.
                    if (selectedLine > selectionEndLine) {
                        selectedLine = selectionEndLine;
                    }
                } else if ((!hasSelection) && (endHandleDragged)) {
                    if (selectedLine < selectionStartLine) {
                        selectedLine = selectionStartLine;
                    }
                }
                TextLine line = layout.lines
                        .get(selectedLine);
                int charOffset = -1;

                // The search starts after the leading spaces. charX[i] is the left edge of
                // character i, shifted by the margin and half the handle width, so the first edge
                // right of x picks the character i - 1 before it.
                int i = line.leadingSpaces + 1;
                while (i < line.length - line.trailingSpaces) {
                    if (line.charX[i] + horizontalMargin - EditorSettings.handleWidth / 2 > x) {
                        charOffset = i - 1;
                        break;
                    }
                    i++;
                }

                // When x is right of every character boundary, the handle goes to the last
                // non-space character.
                if (charOffset == -1) {
                    charOffset = line.length - 1 - line.trailingSpaces;
                }
                // When both flags are set, whichever side the new point moves past takes over, and
                // the other flag is cleared so later moves drag only that handle.
                if ((hasSelection) && (endHandleDragged)) {
                    if ((selectedLine < selectionStartLine)
                            || ((selectedLine == selectionStartLine) && (charOffset < leftHandle))) {
                        selectionStartLine = selectedLine;
                        leftHandle = charOffset;
                        endHandleDragged = false;
                    } else if ((selectedLine > selectionEndLine)
                            || ((selectedLine == selectionEndLine) && (charOffset > lastTouchIndex))) {
                        selectionEndLine = selectedLine;
                        lastTouchIndex = charOffset;
                        hasSelection = false;
                    }
                } else if (hasSelection) {
                    if ((selectedLine == selectionEndLine) && (charOffset > lastTouchIndex)) {
                        charOffset = lastTouchIndex;
                    }
                    selectionStartLine = selectedLine;
                    leftHandle = charOffset;
                } else if (endHandleDragged) {
                    if ((selectedLine == selectionStartLine) && (charOffset < leftHandle)) {
                        charOffset = leftHandle;
                    }
                    selectionEndLine = selectedLine;
                    lastTouchIndex = charOffset;
                }
                drawFrame(true);
                drawToSurface();
            }
            else if (recalcHandle) {
                drawFrame(true);
                drawToSurface();
            }
        }
        return result;
    }

    public long computeKey(Object id, int position, String title) {
        return layout.computeKey(id, position, title);
    }

    public TextLine getPreviousLine() {
        TextLine lastLine = null;
        if ((layout.lines.size() > 0) && (dragRow > 0)) {
            int idx = dragRow - 1;

            if (idx >= layout.lines.size()) {
                idx = layout.lines.size() - 1;
            }
            lastLine = layout.lines
                    .get(idx);
        }
        return lastLine;
    }

    public String getSelectedText() {
        String text;
        if (leftHandle != -1 && lastTouchIndex != -1) {
            // 保证选择起点在终点之前
            if (selectionEndLine <= selectionStartLine) {
                if (selectionEndLine == selectionStartLine) {
                    if (lastTouchIndex < leftHandle) {
                        int tmp = lastTouchIndex;
                        lastTouchIndex = leftHandle;
                        leftHandle = tmp;
                    }
                } else {
                    int tmpLine = selectionEndLine;
                    selectionEndLine = selectionStartLine;
                    selectionStartLine = tmpLine;
                    int tmpOffset = lastTouchIndex;
                    lastTouchIndex = leftHandle;
                    leftHandle = tmpOffset;
                }
            }
            StringBuilder builder = new StringBuilder();
            for (int i = selectionStartLine; i <= selectionEndLine; i++) {
                TextLine line = layout.lines.get(i);
                if (line.lineType != 10 && line.lineType != 39) {
                    if (i == selectionStartLine) {
                        int end = line.length - 1;
                        boolean singleLine;
                        if (selectionStartLine == selectionEndLine) {
                            singleLine = true;
                            end = lastTouchIndex;
                        } else {
                            singleLine = false;
                        }
                        // Offsets are inclusive, hence end + 1. For example, leftHandle 2 and
                        // lastTouchIndex 5 copy characters 2 through 5.
                        builder.append(line.text.substring(leftHandle, end + 1));
                        if (!singleLine && line.endsParagraph) {
                            builder.append('\n');
                        }
                    } else if (i > selectionStartLine && i < selectionEndLine) {
                        builder.append(line.text);
                        if (line.endsParagraph) {
                            builder.append('\n');
                        }
                    } else if (i == selectionEndLine) {
                        builder.append(line.text.substring(0, lastTouchIndex + 1));
                    }
                }
            }
            // A newline from a paragraph end on the last copied line is dropped, so the text never
            // ends in '\n'.
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                builder.deleteCharAt(builder.length() - 1);
            }
            text = builder.toString();
        } else {
            text = "";
        }
        return text;
    }

    public Map<String, Object> resolveLink(int[] point) {
        Map<String, Object> linkInfo = null;
        int j = currentCursor.line;

        TextLine line = layout.lines.get(j);
        int linkFound = 0;
        if (line.hasLinks()) {
            Iterator<String> it = line.links.keys().iterator();
            while (it.hasNext()) {
                String link = it.next();
                linkInfo = LinkResolver.getInstance().resolve(point, link);
                if (linkInfo != null) {
                    linkFound = 1;
                    break;
                }
            }
        }
        // A link may have started on an earlier line of the same paragraph, so earlier lines are
        // searched back to the paragraph's first line.
        if (linkFound == 0) {
            for (int k = j - 1; k >= 0; k--) {
                line = layout.lines.get(k);
                if (line.isParagraphStart()) {
                    break;
                }
                if (line.hasLinks()) {
                    Iterator<String> it = line.links.keys().iterator();
                    while (it.hasNext()) {
                        String link = it.next();
                        linkInfo = LinkResolver.getInstance().resolve(point, link);
                        if (linkInfo != null) {
                            linkFound = 1;
                            break;
                        }
                    }
                    if (linkFound != 0) {
                        break;
                    }
                }
            }
        }
        // As a last resort, the resolver is given a null link for the point.
        if (linkFound == 0) {
            linkInfo = LinkResolver.getInstance().resolve(point, null);
        }
        if (linkInfo == null) {
            // point[0] = -1 tells the caller that nothing was found at the point.
            point[0] = -1;
        }
        return linkInfo;
    }

    public void clearText() {
        layout.lines.clear();
        redrawPage();
    }

    public void setScale2(double scale) {
        this.setScale(scale);
    }

    public void flingPage(float velocityY, MotionEvent lastEvent) {
        if (isResizing) {
            handleResize(lastEvent);
        } else {
            isDirty = false;
            if (velocityY < 0.0F) {
                //往上拉,向后滚动
                atFirstPage = false;
                if (atLastPage) {
                    bounceBack(false);
                    return;
                }
                movingForward = true;
                // Height available for text after the header, offsets, margins and inset are
                // removed.
                float viewport = viewHeight - headerHeight - topOffset - topMargin - bottomMargin2 - bottomInset;
                flingDistance = 0.0F;
                // maxY is how far the content below the cursor overflows the viewport. A value of
                // zero or less means it already fits, so there is no fling.
                float maxY = linesHeight(currentCursor.line, layout.lines.size()) + contentPadding - (viewport - scrollInset);
                if (maxY <= 0.0F)
                    return;
                animationState = 1;
                scroller.fling(0, (int) flingDistance, 0, (int) -velocityY, 0, 0, (int) flingDistance, (int) maxY);
            } else {
                //往下拉,向前滚动
                atLastPage = false;
                if (atFirstPage) {
                    bounceBack(false);
                    return;
                }
                movingForward = false;
                animationState = 1;
                // A backward fling can scroll at most the height of the lines above the cursor,
                // less the current padding. At the top of the text there is nothing to fling.
                flingDistance = linesHeight(0, currentCursor.line) - contentPadding;
                if (flingDistance <= 0.0F)
                    return;
                scroller.fling(0, (int) flingDistance, 0, (int) -velocityY, 0, 0, 0, (int) flingDistance);
            }
            invalidate();
        }
    }

    public void setTextScale2(float scaleRatio, boolean force) {
        this.textScale = scaleRatio;
        // For example, baseTextSize 20 at scale 1.5 gives an expanded row height of 30.
        this.expandedRowHeight = (int) (this.baseTextSize * scaleRatio);
        if (force) {
            // A forced change re-anchors the cursor to the start of its line and drops the back
            // stack, because the saved page starts no longer match the new layout.
            computeFirstVisibleLine();
            currentCursor.set(currentCursor.line, -1);
            cursorStack.clear();
        }
    }

    public void scrollToOffset(int targetOffset) {
        this.layoutContent();
        this.layout.rebuildLines();
        this.computeFirstVisibleLine();
        int result = 0;
        Iterator<TextLine> it = this.layout.lines.iterator();

        while (it.hasNext()) {
            TextLine line = it.next();
            int start = line.startOffset;
            // The cursor moves to the first line whose range holds the offset. If the offset lies
            // beyond every line, the cursor and the stack are left unchanged.
            if (targetOffset < start + line.length) {
                if (result < 0) {
                    result = 0;
                }
                this.currentCursor.set(result, -1);
                this.cursorStack.clear();
                this.dragDistance = 0.0F;
                break;
            }
            ++result;
        }

        this.layoutPage();
        // The highlight position and display text are reset so the next draw does not reuse values
        // from before the relayout.
        this.lastHighlightY = Integer.MIN_VALUE;
        this.displayText = "";
    }

    public void setLineSpacing(int topMargin, boolean force) {
        this.topMargin = topMargin;
        if (force) {
            this.calcLinesPerPage();
            this.computeFirstVisibleLine();
            this.currentCursor.set(this.currentCursor.line, -1);
            this.cursorStack.clear();
        }

    }

    public void handleTapUp(MotionEvent event) {
        if(!isFocused) {
            int action = handleTouchEvent(event);
            if (action == 1)
                showSelectionMenu();
        }
    }

    public void addBookmark(Bookmark bookmark) {
        layout.addRegion(bookmark);
    }

    public void setItalic(boolean value) {
        if (value) {
            // The skew is set on both paints so regular and bold text slant the same way.
            layout.paint.setTextSkewX(-0.25F);
            layout.boldPaint.setTextSkewX(-0.25F);
        } else {
            layout.paint.setTextSkewX(0.0F);
            layout.boldPaint.setTextSkewX(0.0F);
        }
    }

    public boolean hasContent() {
        return (layout.lines != null) && (layout.lines.size() > 0);
    }

    public boolean handleDrag(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            isLocked = false;

            scroller.abortAnimation();

            touchPoint.x = e.getX();
            touchPoint.y = e.getY();
            if (animationState == 2) {
                redrawPage();
                animationState = 0;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!isLocked) {
                isSelecting = true;
                wasResizing = isResizing;
                flipBackwards = (e.getX() < touchPoint.x);
                isLocked = true;
                //向后翻页
                if (flipBackwards) {
                    prepareNextPage(false);
                } else {
                    isSelecting = preparePreviousPage();
                }
            }
            if (isSelecting) {
                dragTo((int) e.getX(), (int) e.getY());
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (!isLocked) {
                if (EditorSettings.tapMode == 1) {
                    // Tap zones by mode: 1 splits left and right, 2 splits top and bottom. Modes 3
                    // and 4 use the bottom third and top third with the outer fifth of one side
                    // excluded, so the middle does nothing. Mode 5 always goes forward.
                    if (touchPoint.x > viewWidth / 2)
                        turnPage(true);
                    else
                        prevPage(true);
                } else if (EditorSettings.tapMode == 2) {
                    if (touchPoint.y > viewHeight / 2)
                        turnPage(true);
                    else
                        prevPage(true);
                } else if (EditorSettings.tapMode == 3) {
                    if (touchPoint.y > viewHeight * 2 / 3
                            && touchPoint.x > viewWidth / 5)
                        turnPage(true);
                    else if (touchPoint.y < viewHeight / 3
                            && touchPoint.x < viewWidth * 4 / 5)
                        prevPage(true);
                } else if (EditorSettings.tapMode == 4) {
                    if (touchPoint.y > viewHeight * 2 / 3
                            && touchPoint.x < viewWidth * 4 / 5)
                        turnPage(true);
                    else if (touchPoint.y < viewHeight / 3
                            && touchPoint.x > viewWidth / 5)
                        prevPage(true);
                } else if (EditorSettings.tapMode == 5)
                    turnPage(true);
            } else if (isSelecting) {
                isLocked = false;
                if (flipBackwards) {
                    if (atLastPage) {
                        bounceBack(Math.abs(touchPoint.x - e.getX()) > EditorSettings.touchSlop + 10);
                    } else if (touchPoint.x - e.getX() > viewWidth / 10) {
                        isDirty = false;
                        dragDistance = 0.0F;
                        contentPadding = 0.0F;
                        animationState = 2;
                        if (EditorSettings.animationType == 0)
                            scroller.startScroll((int) e.getX(),
                                    0,
                                    (int) -(viewWidth + (e.getX() - touchPoint.x) + 12.0F), 0,
                                    EditorSettings.animationDuration);
                        else
                            scroller.startScroll((int) e.getX(), 0,
                                    (int) -(viewWidth + (e.getX() - touchPoint.x)), 0,
                                    EditorSettings.animationDuration);
                        invalidate();
                    } else if (wasResizing)
                        finishResize(true);
                    else
                        cancelDrag(!flipBackwards);
                } else if (atFirstPage && !isResizing)
                    bounceBack(Math.abs(touchPoint.x - e.getX()) > EditorSettings.touchSlop + 10);
                else {
                    if (e.getX() - touchPoint.x > viewWidth / 10) {
                        isDirty = false;
                        dragDistance = 0.0F;
                        contentPadding = 0.0F;
                        animationState = 2;
                        // A backward turn scrolls the rest of the way to a full width, plus 1 px.
                        scroller.startScroll((int) e.getX(), 0,
                                (int) (viewWidth - (e.getX() - touchPoint.x) + 1.0F), 0,
                                EditorSettings.animationDuration);
                        invalidate();
                        return true;
                    }
                    if (isResizing) {
                        finishResize(false);
                    } else {
                        cancelDrag(!flipBackwards);
                    }
                }

            }
        }
        return true;
    }
}
