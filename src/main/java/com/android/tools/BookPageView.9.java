package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = BookPageView.class.getName();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    private int touchSlop;
    private int minFlingVelocity;
    private int bottomInset;
    private int headerHeight;
    private float textScale;
    Bitmap backgroundBitmap;
    Scroller scroller;
    private TextPager layout;
    private ScrollListener accessibilityHelper;
    private ReaderPanel readerPanel;
    public PanelState activePage;
    private OnTypesettingTouchListener gestureListener;
    public boolean atPageEdge;
    Bitmap[] bitmapCache;
    private int activeRow;
    private float downX;
    private Rect textBounds;
    private String currentTime2;
    public boolean atStart;
    private float downY;
    private GradientDrawable dragBackground;
    public boolean isTouching;
    private float lastScrollY;
    public boolean isResizing;
    float dragDistance;
    public int sideBarWidth;
    float dragOffset;
    boolean isLocked;
    private float lastX;
    private boolean isScrolling;
    public int linesPerPage;
    private float lastY;
    int animationState;
    private float moveDistance;
    private int maxFlingVelocity;
    private int statusBarHeight;
    private int lineSpacing;
    private int paragraphSpacing;
    public int horizontalMargin = 12;
    public int topMargin = 6;
    public int bottomMargin = 10;
    public RectF selectionRect = new RectF();
    private PathEffect dashDotEffect = new DashPathEffect(new float[]{2, 5, 20, 5, 2}, 1);
    private boolean[] pendingRedraw = new boolean[3];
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
    private Handler handler = null;
    private boolean scrollEnabled = false;
    private int lastTouchIndex = -1;
    private int lastTouchRow = -1;
    private Drawable bottomHandleDrawable = null;
    private List<EditAction> events = new ArrayList<EditAction>();
    private boolean isEventsDirty = false;
    private long annotationIdToVerify = -1;
    private Rect firstRect = new Rect();
    private Rect secondRect = new Rect();
    private Time currentTime = new Time();
    private String displayText = "";
    private boolean pagingForward = true;
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private boolean isVelocityTracking = false;
    private boolean animInitialized = false;
    private int edgeHitCount = 0;
    private int chapterCountDefault = 1;
    private boolean animationRunning = false;
    private boolean isVerticalLocked = false;
    private boolean animationRunning2 = false;
    private Handler handler2 = new MessageHandler(this);
    public int viewWidth;
    public int fullWidth;
    public int viewHeight;
    ViewController pageListener;

    /**
     * Moves back one page.
     *
     * @param animate if true, the page turn is animated
     * @return false when no earlier page could be shown
     */
    public boolean prevPage(boolean animate) {
        boolean nextPageParagraphsFit = true;
        // Animation is only allowed once velocity tracking is active; otherwise the page is
        // switched without a turn effect.
        if (!isVelocityTracking) {
            animate = false;
        }
        // While isResizing is set this call only clears the animation flags and reports false;
        // nextPage clears isResizing.
        if (isResizing) {
            animationRunning2 = false;
            animationRunning = false;
            nextPageParagraphsFit = false;
        } else if (isVerticalLocked && activePage != null) {
            edgeHitCount = 0;
            pendingSelection.copyFrom(currentCursor);
            isDirty = true;
            previousBufferIndex = bufferIndex;
            bufferIndex++;
            // Two page buffers alternate; previousBufferIndex keeps the one just shown so the turn
            // can draw old and new together (0 becomes 1, 1 becomes 0).
            bufferIndex = bufferIndex % 2;
            pagingForward = false;
            animationRunning2 = false;
            isVerticalLocked = false;
            animationRunning = true;
            openPanel(activePage);
            if (animate) {
                startPageTurn();
            } else {
                redrawPage();
            }
        } else {
            // A section start right after a title line counts as an edge hit; once edgeHitCount
            // reaches chapterCountDefault (1 here) a ready panel page is opened instead of moving
            // through the text.
            if (!animationRunning && animInitialized && currentCursor.index > 0) {
                TextLine line = layout.lines.get(currentCursor.index);
                TextLine prevLine = layout.lines.get(currentCursor.index - 1);
                if (line.isSectionStart() && prevLine.isTitleLine()) {
                    edgeHitCount++;
                    if (edgeHitCount >= chapterCountDefault) {
                        PanelState page = getReadyPage();
                        if (page != null) {
                            edgeHitCount = 0;
                            pendingSelection.copyFrom(currentCursor);
                            isDirty = true;
                            previousBufferIndex = bufferIndex;
                            bufferIndex++;
                            bufferIndex = bufferIndex % 2;
                            pagingForward = false;
                            animationRunning2 = false;
                            isVerticalLocked = false;
                            animationRunning = true;
                            activePage = page;
                            openPanel(page);
                            if (animate) {
                                startPageTurn();
                                return nextPageParagraphsFit;
                            }
                            redrawPage();
                            return nextPageParagraphsFit;
                        }
                    }
                }
            } else if (animationRunning && !cursorStack.isEmpty()) {
                currentCursor = cursorStack.pop();
                pendingSelection.clear();
                isDirty = true;
                previousBufferIndex = bufferIndex;
                bufferIndex++;
                bufferIndex = bufferIndex % 2;
                pagingForward = false;
                animationRunning2 = true;
                isVerticalLocked = false;
                animationRunning = false;
                if (animate) {
                    refreshAnimation();
                    return nextPageParagraphsFit;
                }
                renderPage();
                return nextPageParagraphsFit;
            }
            atStart = false;
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 0, 0, 1);
            TextLine line2 = null;
            // 1 when the first line is only partly visible at the top
            int lastRow;
            // With no lines, or with line 0 already fully below the top margin, there is nothing
            // earlier in this text, so the first-page path is taken.
            if (layout.lines.size() <= 0) {
                atStart = true;
                lastRow = 0;
            } else if (currentCursor.index <= 0) {
                line2 = layout.lines.get(currentCursor.index);
                // Line 0 starting above the top edge (top margin plus header plus offset) means it
                // was cut off, so one more step back to row 0 is still possible.
                if (line2.top < topMargin + headerHeight + topOffset) {
                    lastRow = 1;
                } else {
                    atStart = true;
                    lastRow = 0;
                }
            } else {
                lastRow = 0;
            }
            if (atStart) {
                // checkFirstPage decides whether an earlier page exists; if so jumpBackward(-1)
                // loads it, otherwise the listener is told and false is returned.
                isResizing = checkFirstPage();
                if (isResizing) {
                    previousBufferIndex = bufferIndex;
                    bufferIndex++;
                    bufferIndex = bufferIndex % 2;
                    pagingForward = false;
                    isDirty = true;
                    jumpBackward(-1);
                    if (animate) {
                        startPageTurn();
                    } else {
                        redrawPage();
                    }
                } else {
                    if (pageListener != null) pageListener.setState(false, false);
                    atStart = false;
                }
                animationRunning = false;
                nextPageParagraphsFit = false;
            } else {
                if (lastRow == 0) {
                    line2 = layout.lines.get(currentCursor.index);
                }
                pendingSelection.copyFrom(currentCursor);
                if (lastRow == 0) {
                    // A saved cursor from a forward turn gives the exact earlier start; only
                    // without one is the start searched for.
                    if (!cursorStack.isEmpty()) {
                        currentCursor = cursorStack.pop();
                    } else {
                        int prevIndex = currentCursor.index;
                        // With page overlap the current top line stays visible on the previous
                        // page, so prevIndex is only lowered for an image line (type 10) or a
                        // title line when titleOverlap is set.
                        if (EditorSettings.pageOverlap) {
                            if (EditorSettings.pageAnimation != 1) {
                                if (line2.lineType == 10) {
                                    prevIndex--;
                                } else {
                                    TextLine l1 = layout.lines.get(prevIndex - 1);
                                    if (EditorSettings.titleOverlap && l1.isTitleLine()) {
                                        prevIndex--;
                                    }
                                }
                            } else if (line2.lineType == 10 && topMargin + headerHeight + topOffset - line2.top < line2.height * 0.33f) {
                                prevIndex--;
                            }
                        } else {
                            // Without overlap the search starts one line earlier, but in mode 1 a
                            // partly hidden top line is kept so it is shown again in full.
                            prevIndex--;
                            if (EditorSettings.pageAnimation == 1 && !isDirty) {
                                if (line2.lineType == 10 && topMargin + headerHeight + topOffset - line2.top > line2.height * 0.33f)
                                    prevIndex++;
                                else if (line2.top < topMargin + headerHeight + topOffset) prevIndex++;
                            }
                        }
                        int[] chapterCount = {prevIndex};
                        // findPageStart searches backward from prevIndex and writes a sub-position
                        // into chapterCount; a negative result falls back to row 0 with no
                        // sub-position.
                        int pageIndex = findPageStart(prevIndex, true, chapterCount);
                        if (pageIndex < 0) {
                            chapterCount[0] = -1;
                            pageIndex = 0;
                        }
                        currentCursor.set(pageIndex, chapterCount[0]);
                    }
                } else {
                    currentCursor.set(0, -1);
                }
                dragDistance = dragOffset = 0;
                isDirty = true;
                previousBufferIndex = bufferIndex;
                bufferIndex++;
                bufferIndex = bufferIndex % 2;
                pagingForward = false;
                // animationRunning2 marks that a panel page sits behind the text; returning from
                // text to it resumes the panel.
                if (animationRunning) {
                    animationRunning2 = true;
                    isVerticalLocked = false;
                } else if (animationRunning2) {
                    animationRunning2 = false;
                    activePage.resume();
                }
                animationRunning = false;
                if (animate) {
                    refreshAnimation();
                } else {
                    renderPage();
                }
            }
        }
        return nextPageParagraphsFit;
    }

    public int getTouchOffset() {
        // Returns -1 until a tap has set both a row and a character index; otherwise the line's
        // start offset plus the index, e.g. 120 + 7 = 127.
        if (lastTouchRow < 0 || lastTouchIndex < 0) return -1;
        return layout.lines.get(lastTouchRow).offset + lastTouchIndex;
    }

    public long getItemId(Object obj, int type, String appName) {
        return layout.insertContent(obj, type, appName);
    }

    public String getVisibleText() {
        StringBuilder sb = new StringBuilder();
        // dragRow is the row after the last visible line, so this collects only the visible lines;
        // line types 39 and 10 carry no text to read.
        for (int i = currentCursor.index; i < dragRow; i++) {
            TextLine line = layout.lines.get(i);
            if (line.lineType == 39 || line.lineType == 10) continue;
            sb.append(line.text);
            if (line.endsParagraph) sb.append('\n');
        }
        return sb.toString();
    }

    public void updateClock() {
        currentTime.setToNow();
        currentTime2 = currentTime.format("%H:%M");
        // The clock is redrawn only when no scroll, lock or panel animation is running, so a frame
        // in progress is not overwritten.
        if (scroller.isFinished() && !isScrolling && !isLocked && !animationRunning) {
            drawContent();
            redrawPage();
        }
    }

    public void seekToOffset(int byteOffset) {
        layoutContent();
        layout.clearCache();
        computeFirstVisibleLine();
        Iterator<TextLine> iterator = layout.lines.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                // an offset past the last line falls back to the first line
                index = 0;
                break;
            }
            TextLine line = iterator.next();
            // The first line whose end (offset + endIndex) lies beyond byteOffset holds it; e.g.
            // offset 100 and endIndex 40 cover byte offsets below 140.
            if (byteOffset < line.endIndex + line.offset) {
                break;
            }
            index++;
        }
        if (index < 0) index = 0;
        // dragRow is shifted by the same number of rows as the cursor, so the visible range keeps
        // its length until layoutPage recomputes it.
        dragRow += index - currentCursor.index;
        currentCursor.set(index, -1);
        // Saved cursors refer to the old page breaks, so they are dropped after a jump.
        cursorStack.clear();
        layoutPage();
        dragDistance = 0;
        lastHighlightY = Integer.MIN_VALUE;
        displayText = "";
        atPageEdge = false;
        atStart = false;
    }

    public void setMargins(int margins, boolean relayout) {
        bottomMargin = margins;
        if (relayout) {
            calcLinesPerPage();
            computeFirstVisibleLine();
            // After a margin change the top line is kept but its sub-position and saved page
            // starts are dropped, since page breaks move.
            currentCursor.set(currentCursor.index, -1);
            cursorStack.clear();
        }
    }

    public void setContent(Bookmark obj) {
        layout.insertRegion(obj);
    }

    public void setBold(boolean isBold) {
        layout.paint.setFakeBoldText(isBold);
    }

    public boolean isNearStart() {
        // True within the first two pages' worth of lines.
        return currentCursor.index < linesPerPage * 2;
    }

    public boolean handleTextTap(MotionEvent event) {
        if (animationRunning) {
            // While a panel page is showing, taps go to the page listener instead of the text.
            return pageListener != null && pageListener.onTouch(event);
        }
        boolean tappedAnnotation = false;
        TextLine tappedLine = null;
        int lineCount = layout.lines.size();
        if (lineCount > 0) {
            float absX = event.getX();
            float absY = event.getY();
            Rect hitBounds = new Rect();
            int activeRowScaledPadding = DensityUtil.toPixels(getContext(), 5.0F);
            int tappedRowScaledPadding = DensityUtil.toPixels(getContext(), 10.0F);
            // Edit actions are hit-tested first with their bounds grown by 5 dp sideways and 10 dp
            // vertically, so small targets are easier to tap.
            for (int i = 0; i < events.size(); i++) {
                EditAction action = events.get(i);
                hitBounds.set(action.bounds.left - activeRowScaledPadding, action.bounds.top - tappedRowScaledPadding,
                        action.bounds.right + activeRowScaledPadding, action.bounds.bottom + tappedRowScaledPadding);
                if (hitBounds.contains((int) absX, (int) absY)) {
                    // Any pending message of the same kind is removed so repeated taps send only
                    // one.
                    handler2.removeMessages(50005);
                    handler2.obtainMessage(50005, action).sendToTarget();
                    return true;
                }
            }
            int bottomLimit = viewHeight - bottomMargin - bottomInset;
            RectF cursorBounds = new RectF(horizontalMargin, headerHeight + topOffset + topMargin, viewWidth - horizontalMargin, headerHeight + topOffset + topMargin);
            for (int curRow = currentCursor.index; curRow < lineCount && curRow < dragRow; curRow++) {
                TextLine curLine = layout.lines.get(curRow);
                // Each row's hit box starts where the previous one ended and reaches halfway into
                // the following gap, so rows tile the page with no dead space.
                cursorBounds.top = cursorBounds.bottom;
                cursorBounds.left = horizontalMargin + curLine.charX[curLine.startIndex];
                cursorBounds.right = horizontalMargin + curLine.charX[curLine.endIndex - curLine.trailingCount];
                cursorBounds.bottom = curLine.top + curLine.height + (curLine.endsParagraph ? paragraphSpacing : lineSpacing) / 2;
                // The last row's box is clipped to the bottom text edge so taps in the footer do
                // not hit it.
                if (cursorBounds.bottom > bottomLimit) cursorBounds.bottom = bottomLimit;
                if (cursorBounds.contains(absX, absY)) {
                    tappedLine = curLine;
                    tappedAnnotation = curLine.hasAnnotation() || curLine.isClickable();
                    break;
                }
            }
            if (tappedAnnotation && tappedLine != null) {
                // An annotation is only opened when the tap's x lies between the link's first and
                // last characters; charX[linkEnd + 1] is the right edge of the last character.
                if (tappedLine.hasAnnotation() &&
                        absX >= horizontalMargin + tappedLine.charX[tappedLine.linkStart] &&
                        absX <= horizontalMargin + tappedLine.charX[tappedLine.linkEnd + 1]) {
                    handler2.removeMessages(50004);
                    handler2.obtainMessage(50004, tappedLine.annotationId).sendToTarget();
                    return true;
                } else if (tappedLine.getLinkUrl() != null) {
                    handler.removeMessages(50001);
                    handler.obtainMessage(50001, tappedLine.getLinkUrl()).sendToTarget();
                    return true;
                } else if (tappedLine.getImageSrc() != null) {
                    handler.removeMessages(50002);
                    handler.obtainMessage(50002, tappedLine.getImageSrc()).sendToTarget();
                    return true;
                }
            }

            // A tap within 50 dp of the top that hit nothing else sends message 50003.
            if (absY < DensityUtil.toPixels(getContext(), 50.0F)) {
                handler.removeMessages(50003);
                handler.obtainMessage(50003).sendToTarget();
                return true;
            }

        }
        return false;
    }

    /**
     * Moves forward one page.
     *
     * @param animate if true, the page turn is animated
     * @return false when no later page could be shown
     */
    public boolean nextPage(boolean animate) {
        boolean chapterNext = true;
        if (isResizing) {
            atPageEdge = false;
            atStart = false;
            isResizing = false;
            previousBufferIndex = bufferIndex;
            bufferIndex++;
            bufferIndex = bufferIndex % 2;
            pagingForward = true;
            pendingSelection.clear();
            animationRunning2 = false;
            isVerticalLocked = false;
            animationRunning = false;
        } else if (animationRunning2 && activePage != null) {
            previousBufferIndex = bufferIndex;
            bufferIndex++;
            bufferIndex = bufferIndex % 2;
            pagingForward = true;
            if (EditorSettings.pageAnimation != 1)
                cursorStack.push(currentCursor.copy());
            pendingSelection.clear();
            animationRunning2 = false;
            isVerticalLocked = false;
            animationRunning = true;
            openPanel(activePage);
        } else {
            // A title line followed by a section start at the page break counts as an edge hit;
            // this only happens for a non-animated turn.
            if (!animate && !animationRunning && animInitialized && layout.lines.size() > dragRow) {
                TextLine line = layout.lines.get(dragRow - 1);
                TextLine nextLine = layout.lines.get(dragRow);
                if (line.isTitleLine() && nextLine.isSectionStart()) {
                    edgeHitCount++;
                    if (edgeHitCount >= chapterCountDefault) {
                        PanelState page = getReadyPage();
                        if (page != null) {
                            activeRow = edgeHitCount;
                            edgeHitCount = 0;
                            previousBufferIndex = bufferIndex;
                            bufferIndex++;
                            bufferIndex = bufferIndex % 2;
                            pagingForward = true;
                            if (EditorSettings.pageAnimation != 1)
                                cursorStack.push(currentCursor.copy());
                            pendingSelection.clear();
                            animationRunning2 = false;
                            isVerticalLocked = false;
                            animationRunning = true;
                            activePage = page;
                            openPanel(page);
                            return chapterNext;
                        }
                    }
                }
            } else if (animationRunning && pendingSelection.isEmpty()) {
                currentCursor.copyFrom(pendingSelection);
                pendingSelection.clear();
                previousBufferIndex = bufferIndex;
                bufferIndex++;
                bufferIndex = bufferIndex % 2;
                pagingForward = true;
                animationRunning2 = false;
                isVerticalLocked = true;
                animationRunning = false;
                updateScroll();
                return chapterNext;
            }
            atPageEdge = false;
            atStart = false;
            isResizing = false;
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 1, 0, 0);
            TextLine partialLine = null;
            int endRow = dragRow;
            // 1 when the last line is only partly visible at the bottom
            int lastRow;
            if (endRow <= 0) {
                atPageEdge = true;
                lastRow = 0;
            } else if (endRow >= layout.lines.size()) {
                partialLine = layout.lines.get(endRow - 1);
                if (partialLine.top + partialLine.height > viewHeight - bottomMargin - bottomInset) {
                    endRow--;
                    lastRow = 1;
                } else {
                    atPageEdge = true;
                    lastRow = 0;
                }
            } else {
                lastRow = 0;
            }
            if (atPageEdge) {
                // jumpForward(-1) loads the following content; during a scroll it is skipped, and
                // false is returned either way.
                if (!isScrolling) {
                    previousBufferIndex = bufferIndex;
                    bufferIndex++;
                    bufferIndex = bufferIndex % 2;
                    pagingForward = true;
                    jumpForward(-1);
                }
                chapterNext = false;
            } else {
                if (lastRow == 0)
                    partialLine = layout.lines.get(endRow - 1);
                if (lastRow == 0) {
                    if (animate) {
                        if (EditorSettings.pageAnimation == 1) {
                            // In mode 1 a partly cut bottom line, or an image cut by more than a
                            // third, is repeated at the top of the next page.
                            if (partialLine.lineType == 10 && partialLine.top + partialLine.height - (viewHeight - bottomMargin - bottomInset) > partialLine.height * 0.33f) {
                                endRow--;
                            } else if (partialLine.top + partialLine.height > viewHeight - bottomMargin - bottomInset) {
                                endRow--;
                            }
                        }
                    } else if (EditorSettings.pageOverlap) {
                        // With page overlap the last visible line is carried to the next page,
                        // except an image line or, with titleOverlap, a title line.
                        endRow--;
                        if (EditorSettings.pageAnimation != 1) {
                            if (partialLine.lineType == 10) {
                                endRow++;
                            } else if (EditorSettings.titleOverlap && partialLine.isTitleLine()) {
                                endRow++;
                            }
                        } else if (partialLine.lineType == 10 && partialLine.top + partialLine.height - (viewHeight - bottomMargin - bottomInset) < partialLine.height * 0.33f) {
                            endRow++;
                        }
                    } else if (EditorSettings.pageAnimation == 1) {
                        if (partialLine.lineType == 10 && partialLine.top + partialLine.height - (viewHeight - bottomMargin - bottomInset) > partialLine.height * 0.33f) {
                            endRow--;
                        } else if (partialLine.top + partialLine.height > viewHeight - bottomMargin - bottomInset) {
                            endRow--;
                        }
                    }
                }
                // Saving the old start lets prevPage go back to the exact same break; mode 1
                // scrolls instead and does not use the stack.
                if (!animationRunning && EditorSettings.pageAnimation != 1)
                    cursorStack.push(currentCursor.copy());
                currentCursor.set(endRow, -1);
                pendingSelection.clear();
                dragDistance = dragOffset = 0;
                previousBufferIndex = bufferIndex;
                bufferIndex++;
                bufferIndex = bufferIndex % 2;
                pagingForward = true;
                if (animationRunning) {
                    isVerticalLocked = true;
                    animationRunning2 = false;
                } else if (isVerticalLocked) {
                    isVerticalLocked = false;
                    activePage.resume();
                }
                animationRunning = false;
                updateScroll();
            }
        }
        return chapterNext;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollEnabled) {
            // isDirty frames use drawFrame, mode 0 and state 3 draw two pages, other modes scroll
            // content by the change in Y since the last frame.
            if (scroller.computeScrollOffset() && animationState != 0) {
                if (isDirty) {
                    int x2, y2;
                    x2 = scroller.getCurrX();
                    y2 = scroller.getCurrY();

                    invalidate();
                    drawFrame(x2, y2);
                } else if (EditorSettings.pageAnimation == 0) {
                    int x2, y2;
                    x2 = scroller.getCurrX();
                    y2 = scroller.getCurrY();
                    invalidate();
                    drawPages(x2, y2);
                } else if (animationState == 3) {
                    int x2, y2;
                    x2 = scroller.getCurrX();
                    y2 = scroller.getCurrY();
                    invalidate();
                    drawPages(x2, y2);
                } else {
                    float currentPosition = scroller.getCurrY();
                    dragDistance = currentPosition - lastScrollY;
                    invalidate();
                    scrollContent(false);
                    lastScrollY = currentPosition;
                }
            } else {
                if (animationState == 1) {
                    if (pagingForward)
                        accessibilityHelper.onScrollUpdate(0, 1, 0, 0);
                    else accessibilityHelper.onScrollUpdate(0, 0, 0, 1);
                    // After a finished turn dragRow is reset so renderPage recomputes the last
                    // visible row.
                    dragRow = -1;
                    renderPage();
                } else if (animationState != 2 && animationState == 3) {
                    swapBuffers();
                }
                animationState = 0;
            }
        }
    }

    public String getPageText() {
        StringBuilder page = new StringBuilder();
        final int p2 = currentCursor.index + 5;
        // At most six lines are read, and never beyond the last visible row dragRow - 1.
        final int LINE_SCROLL_AMOUNT = p2 > dragRow - 1 ? dragRow - 1 : p2;
        for (int i = currentCursor.index; i <= LINE_SCROLL_AMOUNT; i++) {
            TextLine line = layout.lines.get(i);
            page.append(line.text);
            if (line.endsParagraph) page.append('\n');
        }
        return page.toString();
    }

    public void clearRects() {
        firstRect.setEmpty();
        secondRect.setEmpty();
    }

    public void restorePosition(int offset) {
        layoutContent();
        layout.clearCache();
        computeFirstVisibleLine();
        Iterator<TextLine> iterator = layout.lines.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                // an offset past the last line falls back to the first line
                index = 0;
                break;
            }
            TextLine line = iterator.next();
            if (offset >= line.offset + line.endIndex) {
                index++;
                continue;
            }
            // step back two lines when this line holds the annotation waiting to be checked
            if (annotationIdToVerify == line.annotationId && isEventsDirty) {
                if (index >= 2) index -= 2;
                else index = 0;
            }
            // The pending check is used once per restore.
            annotationIdToVerify = -1;
            isEventsDirty = false;
            break;
        }
        currentCursor.set(index, -1);
        cursorStack.clear();
        layoutPage();
        dragDistance = dragOffset = 0;
        lastHighlightY = Integer.MIN_VALUE;
        displayText = "";
        atPageEdge = false;
        atStart = false;
        renderPage();
    }

    public void setAntiAlias(boolean isActive) {
        layout.paint.setAntiAlias(isActive);
        layout.boldPaint.setAntiAlias(isActive);
    }

    public boolean isNearEnd() {
        // True when fewer than three pages' worth of lines remain after the visible ones.
        return layout.lines.size() - dragRow < linesPerPage * 3;
    }

    public boolean handleTap(MotionEvent event) {
        boolean handled = true;
        float x = event.getX();
        float y = event.getY();
        // Screen thirds use the view width for both axes: middle column with y between width/3 and
        // height - width/3 goes to the gesture listener, top and bottom bands turn pages.
        int thirdWidth = viewWidth / 3;
        if (isResizing) turnPage(true);
        else if (!handleTextTap(event)) {
            if (x > thirdWidth && x < thirdWidth * 2 && y > thirdWidth && y < viewHeight - thirdWidth) {
                if (gestureListener != null) {
                    handled = gestureListener.onTouch(event);
                }
            } else if (x > thirdWidth && x < thirdWidth * 2 && y < thirdWidth) {
                prevPage(true);
            } else if (x > thirdWidth && x < thirdWidth * 2 && y > viewHeight - thirdWidth) {
                turnPage(true);
            } else if (EditorSettings.pageAnimation == 1) {
                // the tap mode decides which screen areas turn forward or back
                if (EditorSettings.tapMode == 1) {
                    if (event.getRawX() > getWidth() / 2) turnPage(true);
                    else prevPage(true);
                } else if (EditorSettings.tapMode == 2) {
                    if (event.getRawY() > getHeight() / 2) turnPage(true);
                    else prevPage(true);
                } else if (EditorSettings.tapMode == 3) {
                    if (event.getRawY() > getHeight() * 2 / 3 && event.getRawX() > getWidth() / 5)
                        turnPage(true);
                    else if (event.getRawY() < getHeight() / 3 && event.getRawX() < getWidth() * 4 / 5)
                        prevPage(true);
                } else if (EditorSettings.tapMode == 4) {
                    if (event.getRawY() > getHeight() * 2 / 3 && event.getRawX() < getWidth() * 4 / 5)
                        turnPage(true);
                    else if (event.getRawY() < getHeight() / 3 && event.getRawX() > getWidth() / 5)
                        prevPage(true);
                } else if (EditorSettings.tapMode == 5) {
                    turnPage(true);
                }
            } else handleTouch(event);
        }
        return handled;
    }

    /**
     * Frees the text layout, the velocity tracker and the cached bitmaps.
     */
    public void release() {
        layout.release();
        // The tracker is set to null after recycling, so the view must not track touches after
        // release.
        velocityTracker.recycle();
        velocityTracker = null;
        for (Bitmap canvasBitmap : bitmapCache) {
            if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
                canvasBitmap.recycle();
            }
        }
        backgroundBitmap = null;
    }

    public void setFontSize(int textSize) {
        layout.removeFromStart(textSize);
    }

    public void updateMargins(boolean toggle) {
        if (toggle) EditorSettings.showSideBar = !EditorSettings.showSideBar;
        if (EditorSettings.showSideBar) {
            // The side bar width depends on screen density: 12, 15 or 18 for low, medium and high,
            // 21 for anything else.
            switch (LayoutSettings.getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    sideBarWidth = 12;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    sideBarWidth = 15;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    sideBarWidth = 18;
                    break;
                default:
                    sideBarWidth = 21;
                    break;
            }
        } else sideBarWidth = 0;
        viewWidth = fullWidth - sideBarWidth;
        drawBounds.set(0, 0, viewWidth, viewHeight);
        // All three drawing buffers are marked for redraw because the text width changed.
        pendingRedraw[0] = true;
        pendingRedraw[1] = true;
        pendingRedraw[2] = true;
    }
}
