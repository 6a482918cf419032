package com.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import java.util.Stack;

/**
 * Core book-reading surface, responsible for text rendering, touch handling,
 * paging, and remark/selection interactions.
 */
public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = BookPageView.class.getName();
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    private int drawLines;
    private int pageOffset;
    private int bottomInset;
    private int headerHeight;
    private int rowSpacing;
    Bitmap backgroundBitmap;
    private Canvas bufferCanvas;
    private SurfaceHolder surfaceHolder;
    Scroller scroller;
    private TextPager layout;
    private ScrollListener accessibilityHelper;
    RemarkPopupManager callback;
    private TextToolbar callback2;
    public PanelState activePage;
    private OnTypesettingTouchListener gestureListener;
    public boolean atPageEdge;
    private int[] activeColors;
    /** Double-buffered page bitmaps. */
    Bitmap[] bitmapCache;
    /** Canvases used to draw onto the off-screen bitmaps. */
    private Canvas[] pageCanvases;
    private int activeRow;
    private float scrollOffset;
    private String currentTime2;
    public boolean atEnd;
    private float anchor;
    public boolean remarkShown;
    private float scaleFactor;
    public boolean isResizing;
    float dragDistance;
    public int pageNumber;
    float contentPadding;
    boolean drawPending;
    private float anchorOffset;
    private Drawable currentBackground;
    private float accumulator;
    private boolean layoutChanged;
    public int linesPerPage;
    private float animationProgress;
    int drawnWindow;
    private float dragDistance2;
    private float focusY;
    private int firstVisibleRow;
    private int visibleTop;
    private int visibleBottom;
    private int visibleLeft;
    private boolean isLayoutDirty;
    private int pageTitleColor;
    boolean isTouchHandled;
    private boolean isLongPressed;
    private boolean isFocused;
    private int baseTextSize;
    private int expandedRowHeight;
    public int horizontalMargin = 12;
    public int topMargin = 6;
    public int bottomMargin2 = 10;
    private int hoverRow = -1;
    private int textColor1 = -16777216;
    /** Background color behind the text. */
    private int backgroundColor = -1;
    /** Dimmed, translucent variant of the background color. */
    private int gridColor = -1329281852;
    private int underlineStyle = 0;
    private boolean cursorOnLine = false;
    private boolean[] pendingRedraw = new boolean[3];
    int bufferIndex = 0;
    int previousBufferIndex = 0;
    private CursorState currentCursor = new CursorState();
    private CursorState pendingSelection = new CursorState();
    private Stack<CursorState> cursorStack = new Stack<>();
    private int dragRow = -1;
    private int topOffset = 0;
    private int maxRowIndex = Integer.MIN_VALUE;
    boolean isDirty = false;
    private boolean firstDraw = true;
    private boolean isReadOnly = false;
    private int leftHandle = -1;
    private int lastTouchIndex = -1;
    private Drawable startHandle = null;
    private Drawable endHandle = null;
    private boolean forceSettle = false;
    private RectF handleBounds = null;
    private Drawable dayBackground = null;
    private Drawable nightBackground = null;
    private int[] dayColors = null;
    private int[] nightColors = null;
    private boolean atEnd2 = true;
    /** Book metadata associated with this page. */
    private BookInfo backUpChapter = new BookInfo();
    private int direction = 2;
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private boolean isVelocityTracking = false;
    private boolean animInitialized = false;
    private int edgeHitCount = 0;
    private int chapterCountDefault = 1;
    private boolean panelShowing = false;
    private boolean panelNext = false;
    private boolean panelPrevious = false;
    private Handler handler2 = new MessageHandler(this);
    private Context context;
    public int viewWidth;
    public int baseRow;
    public int viewHeight;
    public int layoutVersion;
    ViewController pageListener;
    private int minFlingSpeed;
    private int maxFlingSpeed;
    private int touchSlopDistance;

    /**
     * Moves to the previous page. The order of the checks matters: remark/resize mode first, then
     * a pending panel ahead, then the chapter-boundary panel, then plain text paging. It returns
     * false only in resize mode.
     */
    public boolean updatePageState() {
        if (this.isResizing) {
            this.panelPrevious = false;
            this.panelNext = false;
            this.panelShowing = false;
            return false;
        }
        if (this.panelNext && this.activePage != null) {
            this.pendingSelection.copyFrom(this.currentCursor);
            this.previousBufferIndex = this.bufferIndex;
            // bufferIndex flips between 0 and 1 (for example 1 -> 0), and previousBufferIndex
            // keeps the page that was shown. Every redraw path flips the buffer before drawing, so
            // the new page never overwrites the bitmap that is still on screen.
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            this.atEnd2 = false;
            this.panelPrevious = false;
            this.panelNext = false;
            this.panelShowing = true;
            drawPage(this.activePage);
            return true;
        }
        // Counts chapter boundaries crossed, where the current line starts a chapter and the line
        // before it ends one. After chapterCountDefault crossings, a ready panel page is shown in
        // place of text. The count is saved in activeRow so that turnPage2 can restore it if the
        // user goes back.
        if (!this.panelShowing && this.animInitialized && this.currentCursor.index > 0) {
            TextLine currentLine = this.layout.lines.get(this.currentCursor.index);
            TextLine previousLine = this.layout.lines.get(this.currentCursor.index - 1);
            if (currentLine.isChapterStart() && previousLine.isChapterEnd()) {
                this.edgeHitCount++;
                if (this.edgeHitCount >= this.chapterCountDefault) {
                    PanelState panelState = getReadyPage();
                    if (panelState != null) {
                        this.activeRow = this.edgeHitCount;
                        this.edgeHitCount = 0;
                        this.pendingSelection.copyFrom(this.currentCursor);
                        this.previousBufferIndex = this.bufferIndex;
                        this.bufferIndex = (this.bufferIndex + 1) % 2;
                        this.atEnd2 = false;
                        this.panelPrevious = false;
                        this.panelNext = false;
                        this.panelShowing = true;
                        this.activePage = panelState;
                        drawPage(panelState);
                        return true;
                    }
                }
            }
        } else if (this.panelShowing && !this.cursorStack.isEmpty()) {
            this.currentCursor = this.cursorStack.pop();
            this.pendingSelection.reset();
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            this.atEnd2 = false;
            this.panelPrevious = true;
            this.panelNext = false;
            this.panelShowing = false;
            updateScroll();
            return true;
        }
        this.atEnd = false;
        this.accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 0, 0, 1);
        // True when the first line is only partly above the top edge of the text area
        boolean partialFirstLine = false;
        TextLine textLine3 = null;
        if (this.layout.lines.size() <= 0) {
            this.atEnd = true;
            partialFirstLine = false;
        } else if (this.currentCursor.index <= 0) {
            TextLine textLine4 = this.layout.lines.get(this.currentCursor.index);
            textLine3 = textLine4;
            if (textLine4.top < this.topMargin + this.headerHeight + this.topOffset) {
                partialFirstLine = true;
            } else {
                this.atEnd = true;
                partialFirstLine = false;
            }
        }
        // At the start of the book there is no earlier text page. A fallback style page or the
        // end-of-book page is drawn instead, depending on shouldUseFallback().
        if (this.atEnd) {
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            this.atEnd2 = false;
            this.isResizing = shouldUseFallback();
            if (this.isResizing) {
                drawPageStyle(-1);
            } else {
                drawEndOfBook(-1);
            }
            this.panelShowing = false;
        } else {
            if (!partialFirstLine) {
                textLine3 = this.layout.lines.get(this.currentCursor.index);
            }
            this.pendingSelection.copyFrom(this.currentCursor);
            if (!partialFirstLine) {
                // A saved position from earlier forward turns is reused, so going back returns
                // exactly to the page that was left rather than a recomputed one.
                if (!this.cursorStack.isEmpty()) {
                    this.currentCursor = this.cursorStack.pop();
                } else {
                    int startCursorIndex1 = this.currentCursor.index;
                    if (ReaderConfig.alignPageStart) {
                        if (ReaderConfig.turnMode != 1) {
                            if (textLine3.lineType == 10) {
                                startCursorIndex1--;
                            } else {
                                TextLine textLine2 = this.layout.lines.get(startCursorIndex1 - 1);
                                if (ReaderConfig.breakAtChapter && textLine2.isChapterEnd()) {
                                    startCursorIndex1--;
                                }
                            }
                        } else if (textLine3.lineType == 10 && this.topMargin + this.headerHeight + this.topOffset - textLine3.top < textLine3.height * 0.33f) {
                            startCursorIndex1--;
                        }
                    } else {
                        startCursorIndex1--;
                        if (ReaderConfig.turnMode == 1) {
                            // Without page-start alignment the cursor first steps back one line.
                            // In turnMode 1 it is stepped forward again when the first line is cut
                            // off at the top by more than a third of its height, or lies above the
                            // top edge.
                            if (textLine3.lineType == 10 && this.topMargin + this.headerHeight + this.topOffset - textLine3.top > textLine3.height * 0.33f) {
                                startCursorIndex1++;
                            } else if (textLine3.top < this.topMargin + this.headerHeight + this.topOffset) {
                                startCursorIndex1++;
                            }
                        }
                    }
                    int[] lineOffsets = new int[]{startCursorIndex1};
                    int pageStart = findPageStart(startCursorIndex1, true, lineOffsets);
                    // A negative result from findPageStart means no earlier page start was found,
                    // so the cursor clamps to line 0 with no offset.
                    if (pageStart < 0) {
                        lineOffsets[0] = -1;
                        pageStart = 0;
                    }
                    this.currentCursor.set(pageStart, lineOffsets[0]);
                }
            } else {
                this.currentCursor.set(0, -1);
            }
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            this.atEnd2 = false;
            // Returning from a panel marks that a panel now lies ahead (panelPrevious). If a panel
            // was behind and is passed backward, its resources are released.
            if (this.panelShowing) {
                this.panelPrevious = true;
                this.panelNext = false;
            } else if (this.panelPrevious) {
                this.panelPrevious = false;
                this.activePage.release();
            }
            this.panelShowing = false;
            updateScroll();
        }
        return true;
    }

    public void syncRemarkMode() {
        this.isResizing = ReaderConfig.remarkLocked;
    }

    public void setLayoutOffset(int heightOffset) {
        this.layout.removeFromEnd(heightOffset);
    }

    /**
     * Turns one page in the given direction. A forward text turn pushes a copy of the current
     * cursor so that a backward turn can pop it. The panel flags panelShowing, panelNext and
     * panelPrevious decide whether a panel page or text is drawn.
     */
    public void turnPage2(boolean forward) {
        this.accessibilityHelper.onScrollStart();
        if (!forward) {
            if (this.panelShowing) {
                if (!this.cursorStack.isEmpty()) {
                    this.currentCursor = this.cursorStack.pop();
                }
                this.edgeHitCount = this.activeRow;
                this.activeRow = 0;
                this.pendingSelection.reset();
                this.panelPrevious = true;
                this.panelNext = false;
                this.panelShowing = false;
                this.previousBufferIndex = this.bufferIndex;
                this.bufferIndex = (this.bufferIndex + 1) % 2;
                drawPage(this.activePage);
                drawToSurface();
            } else if (this.panelNext) {
                this.pendingSelection.reset();
                this.panelPrevious = false;
                this.panelNext = false;
                this.panelShowing = true;
                this.previousBufferIndex = this.bufferIndex;
                this.bufferIndex = (this.bufferIndex + 1) % 2;
                drawPage(this.activePage);
                drawToSurface();
            } else {
                if (!this.cursorStack.isEmpty()) {
                    this.currentCursor = this.cursorStack.pop();
                }
                this.atEnd2 = false;
                this.previousBufferIndex = this.bufferIndex;
                this.bufferIndex = (this.bufferIndex + 1) % 2;
                updateScroll();
                drawToSurface();
            }
        } else if (this.panelShowing) {
            // Leaving a panel forward resumes at the text position that was saved in
            // pendingSelection before the panel was shown.
            this.currentCursor.copyFrom(this.pendingSelection);
            this.pendingSelection.reset();
            this.edgeHitCount = this.activeRow;
            this.activeRow = 0;
            this.panelPrevious = false;
            this.panelNext = true;
            this.panelShowing = false;
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            drawPage(this.activePage);
            drawToSurface();
        } else if (this.panelPrevious) {
            // A copy is pushed because currentCursor is changed in place afterwards. Pushing the
            // live object would let later edits change the saved position.
            this.cursorStack.push(this.currentCursor.copy());
            this.pendingSelection.reset();
            this.panelPrevious = false;
            this.panelNext = false;
            this.panelShowing = true;
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            drawPage(this.activePage);
            drawToSurface();
        } else {
            this.cursorStack.push(this.currentCursor.copy());
            this.currentCursor.copyFrom(this.pendingSelection);
            this.atEnd2 = true;
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            updateScroll();
            drawToSurface();
        }
    }

    public boolean isSurfaceReady() {
        return this.isReadOnly;
    }

    public void clearRemarkMode() {
        this.isResizing = false;
    }

    public void setFontSize2(int fontSize) {
        this.layout.setTextSize(fontSize);
        // Underline styles other than 0 and 5 need 4 extra pixels below the descent for the
        // underline.
        anchor = this.underlineStyle != 0 && this.underlineStyle != 5 ? this.layout.getPaint((byte) 0).descent() + 4.0f : this.layout.getPaint((byte) 0).descent();
        calcLinesPerPage();
        this.drawLines = (this.layout.textSize + this.baseTextSize) * 1;
    }

    public void refreshPage(boolean cursorChanged) {
        this.atPageEdge = false;
        this.atEnd = false;
        updateScroll();
        drawToSurface();
        if (cursorChanged && this.pageListener != null) {
            this.pageListener.setState(this.atEnd2, true);
        }
    }

    public boolean abortScroll() {
        boolean isScrolling = false;
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
            isScrolling = true;
        }
        return isScrolling;
    }

    public Bitmap getCurrentBitmap() {
        return this.bitmapCache[this.bufferIndex];
    }

    public RemarkPopupManager getRemarkDialog() {
        return this.callback;
    }

    /**
     * The selection region height excludes the heights of both handle drawables. It needs
     * handleBounds and both handles to be non-null.
     */
    public int getSelectRegionHeight() {
        return (int) (this.handleBounds.height() - (this.endHandle.getBounds().height() + this.startHandle.getBounds().height()));
    }

    public int getiTextColor() {
        return this.textColor1;
    }

    public int getiTitleTextColor() {
        return this.pageTitleColor;
    }

    public BookInfo getvCurBookInfo() {
        return this.backUpChapter;
    }

    public int getvReadType() {
        return this.direction;
    }

    public void calcLinesPerPage() {
        // Lines per page is the usable height divided by the line pitch (text size plus spacing).
        // One spacing is added to the height because the last line needs no gap below it. For
        // example, (800+10-6-10-0-40-0)/(24+10) = 22.
        this.linesPerPage = ((((this.viewHeight + this.baseTextSize) - this.topMargin) - this.bottomMargin2) - this.bottomInset - this.headerHeight - this.topOffset) / (this.layout.textSize + this.baseTextSize);
    }

    public void setPageBackgroundColor(int color) {
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap = null;
            System.gc();
        }
        this.backgroundColor = color;
        // The grid color is the background darkened by 50 per channel, clamped at 0, with alpha
        // 64. For example, white (255,255,255) becomes (205,205,205) at alpha 64, and a channel of
        // 30 becomes 0.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (r < 50) {
            r = 0;
        } else {
            r -= 50;
        }
        if (g < 50) {
            g = 0;
        } else {
            g -= 50;
        }
        if (b < 50) {
            b = 0;
        } else {
            b -= 50;
        }
        this.gridColor = Color.argb(64, r, g, b);
        // Marks all three cached layers for redraw so that the new background color appears on
        // each of them.
        this.pendingRedraw[0] = true;
        this.pendingRedraw[1] = true;
        this.pendingRedraw[2] = true;
    }

    public void setRemarkMode(boolean enabled) {
        this.previousBufferIndex = this.bufferIndex;
        this.bufferIndex = (this.bufferIndex + 1) % 2;
        if (enabled) {
            // While remarks are locked, enabling remark mode returns before drawing. The buffer
            // index has already been flipped at this point.
            if (ReaderConfig.remarkLocked) {
                return;
            }
            this.isResizing = true;
            this.remarkShown = true;
            drawPageStyle(-1);
        } else {
            this.isResizing = false;
            this.remarkShown = false;
            updateScroll();
        }
        drawToSurface();
    }

    public void initColors() {
        if (this.dayColors == null) {
            this.dayColors = new int[5];
            this.dayColors[0] = getContext().getResources().getColor(ColorIds.remark_color_one);
            this.dayColors[1] = getContext().getResources().getColor(ColorIds.remark_color_two);
            this.dayColors[2] = getContext().getResources().getColor(ColorIds.remark_color_three);
            this.dayColors[3] = getContext().getResources().getColor(ColorIds.remark_color_four);
            this.dayColors[4] = getContext().getResources().getColor(ColorIds.remark_color_five);
            this.nightColors = new int[5];
            this.nightColors[0] = getContext().getResources().getColor(ColorIds.remark_color_one_night);
            this.nightColors[1] = getContext().getResources().getColor(ColorIds.remark_color_two_night);
            this.nightColors[2] = getContext().getResources().getColor(ColorIds.remark_color_three_night);
            this.nightColors[3] = getContext().getResources().getColor(ColorIds.remark_color_four_night);
            this.nightColors[4] = getContext().getResources().getColor(ColorIds.remark_color_five_night);
        }
        if (this.dayBackground == null) {
            this.nightBackground = getContext().getResources().getDrawable(DrawableIds.core_remark_tip_night);
            this.dayBackground = getContext().getResources().getDrawable(DrawableIds.core_remark_tip_day);
        }
        if (ReaderConfig.nightMode) {
            this.currentBackground = this.nightBackground;
            this.activeColors = this.nightColors;
            return;
        }
        this.currentBackground = this.dayBackground;
        this.activeColors = this.dayColors;
    }

    public void setTurnType(int style) {
        int newStyle = style;
        this.underlineStyle = newStyle;
        computeFirstVisibleLine();
    }

    /**
     * Clears the in-line offset and the back-page history, because saved positions are not valid
     * after the change. The cursor's line index is kept.
     */
    public void resetPosition(boolean flag) {
        this.currentCursor.set(this.currentCursor.index, -1);
        this.dragDistance = 0.0f;
        this.contentPadding = 0.0f;
        this.cursorStack.clear();
        this.firstDraw = true;
        if (flag) {
            this.isDirty = false;
        }
        redrawPage();
    }

    public void layoutPage() {
        this.layout.setAlternateFlags(this.underlineStyle == 5, this.currentCursor.index, this.cursorOnLine);
    }

    /**
     * A new line spacing changes pagination, so saved back positions are dropped and the in-line
     * offset is cleared.
     */
    public void setLineSpacing(int lineSpacing) {
        this.baseTextSize = lineSpacing;
        this.expandedRowHeight = (int) (this.baseTextSize * this.scrollOffset);
        calcLinesPerPage();
        computeFirstVisibleLine();
        this.currentCursor.set(this.currentCursor.index, -1);
        this.cursorStack.clear();
    }

    public void layoutContent() {
        if (ReaderConfig.sideMargin == -1) {
            // With the automatic side margin (-1), the margin is half of the width left after
            // fitting whole CJK characters with their spacing. For example, width 1080, spacing 2
            // and char 40 gives (1082 % 42) / 2 = 16.
            this.horizontalMargin = (int) ((this.viewWidth + ReaderConfig.charSpacing) % (this.layout.cjkWidth + ReaderConfig.charSpacing) / 2.0f);
        } else {
            this.horizontalMargin = ReaderConfig.sideMargin;
        }
        this.layout.setSize(this.viewWidth - (this.horizontalMargin * 2), (((this.viewHeight - this.topMargin) - this.bottomMargin2) - this.bottomInset) - this.headerHeight - this.topOffset);
    }

    public void setPendingPage(int i) {
        this.maxRowIndex = i;
    }

    public void redrawPage() {
        this.previousBufferIndex = this.bufferIndex;
        // In resize mode isDirty is set and the style page is drawn straight to the surface.
        // Otherwise the normal page or the panel page is rendered with a turn animation.
        if (this.isResizing) {
            this.isDirty = true;
            updateScroll();
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            drawPageStyle(-1);
            drawToSurface();
            return;
        }
        refreshAnimation();
    }

    public void refreshAnimation() {
        if (this.panelShowing) {
            // A panel page is drawn only once it reports that it is ready. Until then nothing is
            // redrawn.
            if (this.activePage != null && this.activePage.isReady()) {
                drawPage(this.activePage);
                startPageTurn();
            }
        } else {
            updateScroll();
            startPageTurn();
        }
    }

    /**
     * Both page bitmaps are recreated at the current size. The old ones are recycled first so that
     * two full-screen bitmaps are not held at once. Existing canvases are rebound rather than
     * recreated. The current line's position is kept in maxRowIndex so the reading place can be
     * restored after resizing.
     */
    public void createBuffers() {
        if (this.bitmapCache[0] != null) {
            this.bitmapCache[0].recycle();
        }
        // RGB_565 has no alpha channel and uses half the memory of ARGB_8888. Anything translucent
        // drawn here is blended onto the bitmap's existing pixels.
        this.bitmapCache[0] = Bitmap.createBitmap(this.baseRow, this.viewHeight, Bitmap.Config.RGB_565);
        if (this.bitmapCache[1] != null) {
            this.bitmapCache[1].recycle();
        }
        this.bitmapCache[1] = Bitmap.createBitmap(this.baseRow, this.viewHeight, Bitmap.Config.RGB_565);
        if (this.pageCanvases[0] == null) {
            this.pageCanvases[0] = new Canvas(this.bitmapCache[0]);
        } else {
            this.pageCanvases[0].setBitmap(this.bitmapCache[0]);
        }
        if (this.pageCanvases[1] == null) {
            this.pageCanvases[1] = new Canvas(this.bitmapCache[1]);
        } else {
            this.pageCanvases[1].setBitmap(this.bitmapCache[1]);
        }
        System.gc();
        TextLine textLine = getCurrentLine();
        if (textLine != null) {
            this.maxRowIndex = textLine.position;
        }
    }

    public void cancelDelayedAction() {
        this.handler2.removeMessages(1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches are consumed here only when there is content and a valid cursor. Otherwise they
        // go to the typesetting listener, and false is returned so other views can handle them.
        if (hasContent() && this.currentCursor.isValid()) {
            int action = motionEvent.getAction();
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (this.isLongPressed) {
                // In selection mode the actions are the MotionEvent constants: 0 is DOWN, 1 is UP
                // and 2 is MOVE. A down outside the handles leaves selection mode, and a down on a
                // handle hides the toolbar through notifyCallback(false).
                switch (action) {
                    case 0:
                        if (!hitTestHandles(motionEvent.getX(), motionEvent.getY())) {
                            toggleSelectMode();
                            break;
                        } else {
                            notifyCallback(false);
                            break;
                        }
                    case 1:
                        cancelDelayedAction();
                        notifyCallback(true);
                        break;
                    case 2:
                        dragSelectionHandle(motionEvent);
                        break;
                    default:
                        break;
                }
            } else if (action == 0) {
                this.velocityTracker.addMovement(motionEvent);
                this.isFocused = abortScroll();
                handleTouch(motionEvent);
                this.dragDistance2 = x;
                this.focusY = y;
                this.isLayoutDirty = true;
                this.isTouchHandled = false;
                this.rowSpacing = 0;
                this.handler2.removeMessages(20);
                // Schedules message 20 for the down time plus the tap timeout plus the long-press
                // timeout, so it only fires if the finger stays within the slop for that long;
                // moving past the slop or lifting removes it first.
                this.handler2.sendMessageAtTime(Message.obtain(this.handler2, 20, MotionEvent.obtain(motionEvent)), motionEvent.getDownTime() + ((long) BookPageView.tapTimeout) + ((long) BookPageView.longPressTimeout));
            } else if (action == 2) {
                this.velocityTracker.addMovement(motionEvent);
                if (!this.isTouchHandled) {
                    int dx = (int) (this.dragDistance2 - x);
                    int dy = (int) (this.focusY - y);
                    if (this.isLayoutDirty) {
                        // Compares the squared distance with touchSlopDistance directly, with no
                        // square root, so touchSlopDistance has to be held as a squared value.
                        if ((dx * dx) + (dy * dy) > this.touchSlopDistance) {
                            this.dragDistance2 = x;
                            this.focusY = y;
                            this.isLayoutDirty = false;
                            this.handler2.removeMessages(20);
                            if (this.rowSpacing == 0) {
                                if (ReaderConfig.turnMode == 1) {
                                    onDrag(dy, motionEvent);
                                } else {
                                    handleTouch(motionEvent);
                                }
                            } else if (((double) Math.abs(dy)) < ((double) Math.abs(dx)) * 0.84d) {
                                this.rowSpacing = 0;
                            }
                        }
                    } else if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
                        this.dragDistance2 = x;
                        this.focusY = y;
                        if (ReaderConfig.turnMode == 1) {
                            onDrag(dy, motionEvent);
                        } else {
                            handleTouch(motionEvent);
                        }
                    }
                }
            } else if (action == 1) {
                if (this.rowSpacing != 0) {
                }
                if (!this.isTouchHandled) {
                    // isLayoutDirty is still true only when the finger never passed the slop, so
                    // the gesture is handled as a tap. The pending long-press message is removed
                    // first so that the tap and the long press cannot both fire.
                    if (this.isLayoutDirty) {
                        this.handler2.removeMessages(20);
                        handleTap(motionEvent);
                    } else if (ReaderConfig.turnMode == 1) {
                        // Velocity is measured in pixels per second (units of 1000 ms) and capped
                        // at maxFlingSpeed. Only a speed above minFlingSpeed starts a fling;
                        // anything slower settles like a plain release.
                        this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingSpeed);
                        int yVelocity = (int) this.velocityTracker.getYVelocity();
                        if (Math.abs(yVelocity) > this.minFlingSpeed) {
                            flingPage(yVelocity, motionEvent);
                        } else {
                            handleTouchUp(motionEvent);
                        }
                    } else {
                        handleTouch(motionEvent);
                    }
                }
                // The tracker is cleared on every UP, so the next gesture's velocity does not
                // include earlier movement.
                this.velocityTracker.clear();
            }
            return true;
        }
        if (this.gestureListener != null) {
            this.gestureListener.onTypesettingTouch(motionEvent);
        }
        return false;
    }

    /**
     * Leaves selection state. The drag offsets are reset only outside turnMode 1, where they would
     * otherwise shift the page.
     */
    public void resetSelection() {
        this.leftHandle = -1;
        this.lastTouchIndex = -1;
        this.forceSettle = false;
        this.currentCursor.set(this.currentCursor.index, -1);
        if (ReaderConfig.turnMode != 1) {
            this.dragDistance = 0.0f;
            this.contentPadding = 0.0f;
        }
        redrawPage();
    }

    public void drawToSurface() {
        // lockCanvas can return null when the surface is not available. In that case the frame is
        // skipped.
        Canvas canvas = this.surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(this.bitmapCache[this.bufferIndex], 0.0f, 0.0f, null);
            this.surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void toggleSelectMode() {
        this.isLongPressed = !this.isLongPressed;
        if (!this.isLongPressed) {
            resetSelection();
            notifyCallback(false);
            return;
        }
        this.callback2.hide();
    }

    /**
     * Creates the panel page once. Later calls do nothing, so the crossing count is not reset
     * again.
     */
    public void initAnimator() {
        if (!this.animInitialized) {
            this.animInitialized = true;
            this.edgeHitCount = 0;
            this.activePage = new PanelState(this, getContext());
            this.activePage.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    public void setOnSelectItemPanelListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.callback2.setOnItemClickListener(onItemClickListener);
    }

    public void setOnTypesettingTouchListener(OnTypesettingTouchListener typesettingTouchListener) {
        this.gestureListener = typesettingTouchListener;
    }

    /**
     * Both popups attach to the parent view, so this must be called after the view has been added
     * to a RelativeLayout.
     */
    public void setSelectPanelItems(String[] items) {
        this.callback2 = new TextToolbar(this.context, (RelativeLayout) getParent(), this, items);
        this.callback = new RemarkPopupManager(this, this.context);
    }

    public void setTurnPageAnim(boolean animationEnabled) {
        this.isVelocityTracking = animationEnabled;
    }

    public void setiADChapterCountDefault(int defaultChapterCount) {
        this.chapterCountDefault = defaultChapterCount;
    }

    public void setvCurBookInfo(BookInfo bookInfo) {
        this.backUpChapter = bookInfo;
    }

    public void setvReadType(int readType) {
        this.direction = readType;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // On a first layout, or a width change, the view is fully re-laid out. When only the
        // height changes by exactly the navigation bar height on a supported layout, the change is
        // ignored unless layoutVersion is -1, so showing or hiding the bar does not repaginate.
        if (this.isReadOnly && this.baseRow == width) {
            if (this.viewHeight != height) {
                if (!isLayoutSupported() || this.viewHeight - height != LayoutUtils.getNavigationBarHeight(getContext()) || this.layoutVersion == -1) {
                    this.viewHeight = height;
                    calcLinesPerPage();
                    clearRects();
                    updateMargins(false);
                    createBuffers();
                    computeFirstVisibleLine();
                    this.currentCursor.set(this.currentCursor.index, -1);
                    this.cursorStack.clear();
                    redrawPage();
                    this.layoutVersion = 0;
                }
            } else {
                redrawPage();
            }
        } else if (!isLayoutSupported() || !this.isReadOnly || this.baseRow - width != LayoutUtils.getNavigationBarWidth(getContext())) {
            this.viewHeight = height;
            calcLinesPerPage();
            clearRects();
            this.viewWidth = width;
            this.baseRow = width;
            updateMargins(false);
            createBuffers();
            this.layout.setSize(this.viewWidth - (this.horizontalMargin * 2), (((this.viewHeight - this.topMargin) - this.bottomMargin2) - this.bottomInset) - this.headerHeight - this.topOffset);
            if (this.pageListener != null) {
                this.pageListener.reset();
            }
            // maxRowIndex equal to Integer.MIN_VALUE means that no saved position is pending.
            // Otherwise the reader jumps to that position once and then clears it.
            if (this.maxRowIndex == Integer.MIN_VALUE) {
                redrawPage();
            } else {
                restorePosition(this.maxRowIndex);
                this.maxRowIndex = Integer.MIN_VALUE;
            }
            // isReadOnly records that the surface has been laid out at least once. isSurfaceReady
            // returns this flag.
            this.isReadOnly = true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
