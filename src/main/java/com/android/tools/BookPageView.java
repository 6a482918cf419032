/*
 * Renders a book's laid-out text lines onto a SurfaceView and turns touches into page turns,
 * continuous scrolling, text selection and taps on annotations, links and images. Pages are drawn
 * off screen into two cached bitmaps: bitmapCache[bufferIndex] holds the page being built and
 * bitmapCache[previousBufferIndex] the one last shown. A turn flips the index and renders the new
 * page. It then either blits it with drawToSurface or blends both bitmaps frame by frame in
 * drawFrame(int, int) and drawPages while a Scroller runs. Which lines make up a page is held in
 * currentCursor over TextPager.lines, and dragRow marks one past the last line drawn, where the
 * next forward turn starts. surfaceChanged creates the buffers; until it runs, pageCanvases are
 * null and buffer drawing does nothing.
 */
package com.android.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import com.mellevia.readcore.views.CoverTextView;
import java.util.Random;
import android.graphics.PixelFormat;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Typeface;
import java.util.Iterator;
import android.util.DisplayMetrics;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

/**
 * The view used to draw the pages of the reader onto a surface.
 */
/**
 * Core book-reading surface, responsible for text rendering, touch handling,
 * paging, and remark/selection interactions.
 */
public class BookPageView extends SurfaceView
  implements SurfaceHolder.Callback, View.OnTouchListener
{
  private static final String TAG = BookPageView.class.getName();
  /**
   * Both timeouts are added to the down time in onTouch to schedule message 20, the delayed
   * long-press check that a move past the slop or a lift removes first.
   */
  private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
  private static final int tapTimeout = ViewConfiguration.getTapTimeout();
  /**
   * Width of the text area: baseRow minus sideBarWidth, set by updateMargins; text, labels and
   * drawBounds use it, while the cached bitmaps span the full baseRow.
   */
  public int viewWidth;
  /**
   * Left and right text margin; layoutContent may recompute it so that whole character cells fill
   * the width.
   */
  public int horizontalMargin = 12;
  /**
   * Gap above the text band, below headerHeight and topOffset; the band's top is topMargin +
   * headerHeight + topOffset everywhere in this class.
   */
  public int topMargin = 6;
  /**
   * Gap kept above the footer band of height bottomInset; the text band ends at viewHeight -
   * bottomMargin2 - bottomInset.
   */
  public int bottomMargin2 = 10;
  public int viewHeight;
  /**
   * Highlight rectangles of the first and last selected lines from the latest frame; they are
   * emptied at the start of every frame that draws a settled selection.
   */
  public RectF cursorRect = new RectF();
  public RectF selectionRect = new RectF();
  PointF touchPoint = new PointF();
  private Rect clipRect = new Rect();
  private Context context;
  /**
   * Cover layout picked by drawPageStyle: -1 until first use, then 0 for drawDetailedPage or 1 for
   * drawCompactPage for the life of the view.
   */
  private int hoverRow = -1;
  private TextPaint textPaint;
  /**
   * Set once surfaceChanged has sized the view and created the buffers; isSurfaceReady reports it,
   * and later size changes take the lighter path in surfaceChanged.
   */
  private boolean isReadOnly;
  /**
   * Whether the last down event stopped a running scroller (set in onTouch); handleTapUp ignores
   * taps while it is true.
   */
  private boolean isFocused;
  private int textColor = -16777216;
  private int backgroundColor = -1;
  /**
   * Color for the shaded line backgrounds of underline style 5; recomputed from the page
   * background in setPageBackgroundColor and setBackgroundBitmap.
   */
  private int gridColor = -1329281852;
  /**
   * footerColor (labels, separators), highlightColor (links) and contentHeight (countdown label)
   * are all derived from the text color in setHighlightColor; activeColor is the title color.
   */
  private int footerColor;
  private int highlightColor;
  private int activeColor;
  /**
   * Underline style for text lines: 1 dotted, 2 dashed, 3 dash-dot, 4 solid, 5 no underline but
   * shaded backgrounds behind lastSelected lines, 0 none.
   */
  private int underlineStyle = 0;
  /**
   * lastSelected flag of the page's first line, captured while drawing and passed to TextPager by
   * layoutPage.
   */
  private boolean cursorOnLine = false;
  /**
   * One path reused for every underline and rule; each use rewinds it or appends to it before
   * drawing.
   */
  private Path linePath = new Path();
  /**
   * Dash intervals are on/off lengths in pixels repeated along the path; phase 1 shifts the start
   * of the pattern by one pixel.
   */
  private PathEffect dashEffect = new DashPathEffect(new float[] { 8.0F, 5.0F, 8.0F, 5.0F }, 1.0F);
  private PathEffect dotEffect = new DashPathEffect(new float[] { 2.0F, 5.0F, 2.0F, 5.0F }, 1.0F);
  private PathEffect dashDotEffect = new DashPathEffect(new float[] { 2.0F, 5.0F, 20.0F, 5.0F, 2.0F }, 1.0F);
  /**
   * Full surface width from the constructor or surfaceChanged; viewWidth is derived from it, the
   * page bitmaps are created at this width and handles may reach 16dp past it.
   */
  public int baseRow;
  /**
   * Number printed by the countdown format in the footer's center slot.
   */
  private int cachedLayoutWidth;
  /**
   * Label text size set by setTextSize; leftEdge (size - 6) is the smaller size for the boxed
   * number and buttonSize (size - 4) the box height.
   */
  private int paddingTop;
  private int rowSpacing;
  private int leftEdge;
  /**
   * Top edge of the zone where dragging a handle auto-scrolls; set by handleTouchEvent together
   * with bottomMargin, its lower counterpart.
   */
  private int magnifierTop;
  /**
   * Height of the header label band: 1.6 times the label size, or 0 when the header is hidden.
   */
  private int headerHeight;
  /**
   * Indices 0 and 1 flag a buffer whose next draw must paint the edge strip; index 2 flags the
   * cached strip bitmap for rebuilding. Background, size and side bar changes set all three.
   */
  private boolean[] pendingRedraw = new boolean[3];
  /**
   * Text-area rectangle (0, 0, viewWidth, viewHeight), used to clip backgrounds and to stretch the
   * background bitmap over.
   */
  private Rect drawBounds = new Rect();
  /**
   * Callbacks for the position text, the cover bitmap and page state; every use in this class
   * checks it for null.
   */
  ViewController pageListener;
  private SurfaceHolder surfaceHolder;
  /**
   * Canvas bound to backgroundBitmap2, the cached edge strip built by drawEdgeShadow.
   */
  private Canvas bufferCanvas;
  /**
   * One canvas per cached page bitmap; both stay null until createBuffers runs from
   * surfaceChanged.
   */
  private Canvas[] pageCanvases;
  /**
   * bufferIndex is the buffer being drawn and shown now, previousBufferIndex the one shown before;
   * turns set previous to current and then flip current between 0 and 1.
   */
  int bufferIndex = 0;
  int previousBufferIndex = 0;
  /**
   * Created on first use and reset before each image line, because postScale and postTranslate
   * accumulate.
   */
  private Matrix bitmapMatrix = null;
  /**
   * Owns the laid-out lines, paints and annotations; every page range and hit test indexes
   * layout.lines.
   */
  private TextPager layout;
  /**
   * Page window over layout.lines: start is the first line shown, end the last, mark a line cut at
   * the page edge and zoom the height drawn for it.
   */
  private CursorState currentCursor = new CursorState();
  /**
   * Text cursor to return to while a panel page is showing, or the page left behind by a backward
   * preparation.
   */
  private CursorState pendingSelection = new CursorState();
  /**
   * Cursors of pages left by forward turns, popped by backward turns so a page can be restored
   * exactly.
   */
  private Stack<CursorState> cursorStack = new Stack();
  /**
   * One past the last line drawn by drawFrame; the next forward turn starts from it and hit tests
   * stop before it.
   */
  private int dragRow = -1;
  /**
   * Extra top offset equal to the status bar height when setStatusBarInset is called with false, 0
   * otherwise.
   */
  private int topOffset = 0;
  /**
   * Text offset to restore on the next full surfaceChanged; Integer.MIN_VALUE means none is
   * pending.
   */
  private int maxRowIndex = -2147483648;
  /**
   * -1 makes surfaceChanged relayout even for a height change equal to the navigation bar; it is
   * reset to 0 afterwards.
   */
  public int layoutVersion;
  /**
   * Set by discrete page turns and cleared by drags and flings; computeScroll draws transition
   * frames while it is true, and updateScroll re-lays out scroll-mode pages only while it is
   * false.
   */
  boolean isDirty = false;
  private int lastHighlightY = -2147483648;
  private Handler handler = null;
  /**
   * Cleared after drawFrame paints the surface directly; turnPage then re-renders the page into
   * the buffer before reading line positions.
   */
  private boolean firstDraw = true;
  private boolean layoutPending = false;
  /**
   * Character index where the selection starts within line selectionStartLine; lastTouchIndex is
   * the end index within selectionEndLine, and -1 in either means no selection.
   */
  private int leftHandle = -1;
  private int selectionStartLine = -1;
  /**
   * Inclusive index of the last selected character on selectionEndLine.
   */
  private int lastTouchIndex = -1;
  private int startRow = -1;
  private boolean hasSelection = false;
  /**
   * Together with hasSelection, tells which handle a drag moves: only hasSelection moves the
   * start, only this flag the end, and both (right after a long press) let the drag direction
   * decide.
   */
  private boolean endHandleDragged = false;
  /**
   * Handle drawables in use, chosen by updateDrawables from the day or night pair loaded below.
   */
  private Drawable startHandle = null;
  private Drawable endHandle = null;
  private Drawable topHandleDrawable = null;
  private Drawable bottomHandleDrawable = null;
  private Drawable leftEdgeDrawable = null;
  private Drawable downNightDrawable = null;
  /**
   * True once handleTouchEvent has started a selection: selection line indices are then absolute,
   * handle bounds are recomputed each frame and the handles are drawn.
   */
  private boolean forceSettle = false;
  /**
   * Box spanning the selection and its handles, rebuilt by drawContentPage; getHandleBounds and
   * getSelectRegionHeight read it.
   */
  private RectF handleBounds = null;
  /**
   * Line limits set by updateVisibleLimits for the drag scrolling in computeDragDirection.
   */
  private int dragStartIndex = -1;
  private int endRow = -1;
  /**
   * Copy of the latest handle-drag event, reused for every later event of the drag.
   */
  MotionEvent lastMotionEvent = null;
  /**
   * One full line step, text size plus spacing (set by setFontSize2), added after chapter starts
   * by the scrolling code and half of it after paragraph starts in handle hit tests.
   */
  private int drawLines;
  /**
   * Mark icon drawables drawn at the end of annotations; initColors picks one into
   * currentBackground.
   */
  private Drawable dayBackground = null;
  private Drawable nightBackground = null;
  private Drawable currentBackground;
  /**
   * Five annotation colors per mode, indexed by TextLine.annotationColor; activeColors points at
   * the set for the current mode.
   */
  private int[] dayColors = null;
  private int[] nightColors = null;
  private int[] activeColors;
  /**
   * Mark icons placed during the latest frame, with their remark id and bounds; cleared at the
   * start of each frame and hit-tested by handleTextTap.
   */
  private List<EditAction> events = new ArrayList();
  private boolean isEventsDirty = false;
  public boolean isLocked;
  boolean isTouchHandled;
  boolean isLongPressed;
  private boolean isSelecting;
  /**
   * Drives page-turn animations (x over a width, or 0 to 255 for fades) and scroll-mode flings
   * (y); computeScroll reads it every frame.
   */
  Scroller scroller;
  private long lastFrameTime = -1L;
  private GradientDrawable dragBackground;
  GradientDrawable hoverBackground;
  GradientDrawable leftShadow;
  private float dragOffset;
  /**
   * Pending vertical scroll in pixels for scroll mode, positive toward later lines;
   * applyPendingScroll consumes it on the next drawFrame.
   */
  float dragDistance;
  private double percent;
  /**
   * Paint used only to fade the old page; created from layout.paint on the first fade.
   */
  private TextPaint fadePaint;
  /**
   * Percent label text built by setPercent, shown for label kind 4.
   */
  private StringBuilder labelBuilder = new StringBuilder(10);
  RemarkPopupManager remarkPopupManager;
  /**
   * Number printed inside the boxed label (kind 2); setMaxAlpha updates it.
   */
  private int maxAlpha = 100;
  /**
   * Header box label and its tab; dirtyBounds and footerRect are the footer's pair. They are
   * emptied to make drawLabels lay them out again.
   */
  private Rect firstRect = new Rect();
  private Rect firstTailRect = new Rect();
  private Rect dirtyBounds = new Rect();
  private Rect footerRect = new Rect();
  /**
   * Receives onScrollUpdate and onScrollStart on turns and drags; it must be set through
   * setActionListener before any page turn.
   */
  ScrollListener accessibilityHelper;
  /**
   * True while the cover page from drawPageStyle is shown in place of text; turns out of it only
   * flip buffers.
   */
  public boolean isResizing;
  private OnTypesettingTouchListener gestureListener;
  /**
   * Height of the footer label band: 1.6 times the label size, or 0 when the footer is hidden.
   */
  private int bottomInset;
  private int buttonSize;
  boolean forwardingTouches;
  /**
   * Line-spacing multiplier applied to baseTextSize to get expandedRowHeight.
   */
  private float scrollOffset;
  /**
   * Bottom edge of the handle auto-scroll zone set by handleTouchEvent; setMargins also sets it,
   * and nextPage and handleTextTap use it as a band margin.
   */
  private int bottomMargin;
  /**
   * Extra space spread between lines so that a nearly full page ends flush; layoutPages resets and
   * sets it, and drawFrame adds it after each line.
   */
  private float lineGap;
  /**
   * Space added below each line; setLineSpacing(int) sets it.
   */
  private int baseTextSize;
  /**
   * Spacing used instead of baseTextSize after lines whose expanded flag is set: baseTextSize
   * times scrollOffset.
   */
  private int expandedRowHeight;
  /**
   * Line index and leftover height of the last screen, from computeFirstVisibleLine;
   * applyPendingScroll stops forward scrolling there.
   */
  private float anchorOffset;
  /**
   * Width of the edge strip bitmap; each of its three bands is a third of it.
   */
  public int columnCount;
  /**
   * Cached edge strip, rebuilt by drawEdgeShadow when its size changes or pendingRedraw[2] is set.
   */
  private Bitmap backgroundBitmap2;
  /**
   * Bounds of the cover box from the latest cover page drawing.
   */
  private Rect clipRect2;
  private float dragDistance2;
  /**
   * focusY and dragDistance2 hold the last touch point processed in onTouch, for measuring the
   * next move.
   */
  private float focusY;
  /**
   * Baseline y shared by every footer label, set when the footer geometry is laid out.
   */
  private float accumulator;
  private float animationProgress;
  private float slideOffset = 0.0F;
  private String lastText = "";
  /**
   * Clock used to format fixedText as hours and minutes.
   */
  private Time currentTime = new Time();
  private String currentTime2 = "";
  private String statusText = "";
  /**
   * Array handed to the listener's formatValues when the header's position text is fetched.
   */
  private int[] locationOnScreen = new int[2];
  private String headerText = "";
  private boolean inputEnabled = true;
  private BookInfo bookInfo = new BookInfo();
  boolean idle;
  /**
   * Auto paging on (setAutoPage): shows the countdown label, blocks idle label repaints and keeps
   * nextPage from drawing the end message.
   */
  private boolean isScrolling;
  /**
   * Read type set by setvReadType; types 4 and 5 change how canScroll decides on the cover page.
   */
  private int direction = 2;
  /**
   * Optional page background image; when null, backgroundColor fills the page.
   */
  Bitmap backgroundBitmap;
  /**
   * The two page bitmaps behind pageCanvases, created at baseRow by viewHeight by createBuffers.
   */
  Bitmap[] bitmapCache;
  /**
   * Animation running in computeScroll: 1 a scroll-mode fling, 2 a page-turn effect, 0 idle.
   */
  int animationState;
  /**
   * Internal handler for the long-press check (20), repeated handle scrolling (1) and remark taps
   * (50004, 50005).
   */
  private Handler handler2 = new MessageHandler(this);
  /**
   * Set while the start-of-book state is shown in place of the first page; canScroll reads it.
   */
  private boolean atEnd;
  /**
   * Whole lines per page from calcLinesPerPage; isNearStart and isNearEnd compare against it.
   */
  public int linesPerPage;
  private VelocityTracker velocityTracker = VelocityTracker.obtain();
  private float anchor;
  private int lastTouchY;
  /**
   * Platform fling limits in pixels per second, read in onTouch when a scroll-mode lift may fling.
   */
  private int minFlingSpeed;
  private int maxFlingSpeed;
  /**
   * Squared movement a touch must exceed before onTouch treats it as a drag.
   */
  private int touchSlopDistance;
  private int contentHeight;
  /**
   * Page-turn animations on; turnPage and prevPage drop their animate flag when it is false.
   */
  private boolean isVelocityTracking = false;
  private int bookType;
  private int pageNumber;
  private int offsetX;
  /**
   * Set when a forward turn leaves a panel page for text; the next backward turn returns to that
   * panel.
   */
  private boolean isVerticalLocked = false;
  /**
   * Offset in pixels of the first line's top from the text band's top in scroll mode;
   * applyPendingScroll sets it and drawFrame starts drawing there.
   */
  float contentPadding;
  /**
   * Set while the end-of-book state is shown after the last page.
   */
  public boolean atPageEdge;
  /**
   * Direction of the current finger-driven flip: true when the finger moved left of its down point
   * in page mode, or in the upward branches of onDrag.
   */
  public boolean flipBackwards;
  /**
   * Panel page shown between chapters; initAnimator creates it.
   */
  public PanelState activePage;
  private TextToolbar textToolbar;
  GestureHandler curlRenderer;
  /**
   * Chapter boundaries crossed since the last panel page; a panel is shown once it reaches
   * chapterCountDefault.
   */
  private int edgeHitCount = 0;
  private int chapterCountDefault = 1;
  /**
   * True while the current buffer holds the panel page rather than text.
   */
  private boolean panelShowing = false;
  private boolean flingPending = false;
  /**
   * Set when a backward turn leaves a panel page for text; the next forward turn shows that panel
   * again.
   */
  private boolean animationRunning2 = false;
    private int pageHeight;
    private int ascent;
    /**
     * Line index after the page last drawn by drawContentPage, compared to signal the listener on
     * change.
     */
    private int lastDrawnLine = -1;
    private int selectionEndLine = -1;
    private int indentWidth;
    private Rect pageBounds;
    private float bottomSlack;
    private float touchDownX;
    private float touchDownY;
    private int footerHeight = 0;
    /**
     * Direction of the latest move: true forward, false backward; animations, end messages and
     * scroll clamping read it.
     */
    private boolean atEnd2 = true;
    public int totalWidth;
	
	/**
	 * Header height before a hidden header zeroes headerHeight; header label placement is based on
	 * it.
	 */
	private int defaultHeaderHeight;
	private float baselineY = 0;
    /**
     * Position text from the listener before trimming; lastText holds the trimmed copy shown.
     */
    private String displayText = "";
    private String errorText = "";
	
	/**
	 * Clock label text, formatted as hours and minutes by initView and updateClock.
	 */
	private String fixedText;
	float currentOffset;
	public int pageIndex;
	private float displayTextWidth;
    /**
     * Box around the settled selection and its handles, rebuilt by drawFrame(boolean).
     */
    private RectF selectionBounds = null;
    private int paragraphSpacing;
    private int lineDescent;
    float textScale;
    private int defaultBottomInset;
    private float startX;
    private Rect textBounds;
    private float bottomSpace;
    private float startY;
    private float lastX;
    int scrollMode;
    private float lastY;
    private int pageCount;
    private boolean isTouchDown;
    private boolean isMoving;
    /**
     * Paragraph base last passed to setScrollDirection; Integer.MIN_VALUE makes the next call
     * refresh the header text.
     */
    private int lastScrollDirection = Integer.MIN_VALUE;
    private int rightHandle = -1;
    private float scrollInset;
    public boolean wasResizing;
    private float flingDistance;
    private float touchX;
    private float touchY;
    private boolean isLayoutDirty;
    private boolean animInitialized = false;
    private int touchSlop;
    private int minFlingVelocity;
    private PanelState readerPanel;
    private int activeRow;
    private float downX;
    private float downY;
    public boolean isTouching;
    private float lastScrollY;
    public int sideBarWidth;
    private float moveDistance;
    private int maxFlingVelocity;
    private int statusBarHeight;
    private int lineSpacing;
    private boolean scrollEnabled = false;
    private int lastTouchRow = -1;
    private long annotationIdToVerify = -1;
    private Rect secondRect = new Rect();
    private int pageOffset;
    public boolean remarkShown;
    private float scaleFactor;
    boolean drawPending;
    private boolean layoutChanged;
    int drawnWindow;
    private int firstVisibleRow;
    private int visibleTop;
    private int visibleBottom;
    private int visibleLeft;


  /**
   * Keeps the given surface size, derives fling speeds and the squared touch slop from the
   * platform configuration and registers the view as its own touch listener, so onTouch sees every
   * event; initView then builds the scroller, layout and label paint.
   */
  public BookPageView(Context context, int width, int height, ViewController viewController)
  {
    super(context);
    this.context = context;
    viewWidth = width;
    // baseRow keeps the full width; updateMargins (called from initView) subtracts the side bar
    // from it to get viewWidth.
    baseRow = width;
    viewHeight = height;
    layoutVersion = 0;
    pageListener = viewController;
    ViewConfiguration configuration = ViewConfiguration.get(context);
    minFlingSpeed = configuration.getScaledMinimumFlingVelocity();
    maxFlingSpeed = configuration.getScaledMaximumFlingVelocity();
    // squared touch slop summed over both axes
    touchSlopDistance = (configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop() + configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop());
    setOnTouchListener(this);
    initView();
  }

    /**
     * Draws the page from currentCursor.start into the current buffer: background, each line
     * placed by layoutPages with selection highlights, underlines, annotation underlines and mark
     * icons, then labels, the edge strip when flagged and the selection handles. Unlike
     * drawFrame(boolean) it neither clips the text band nor applies a pending scroll, and it
     * relies on layoutPages for line tops and currentCursor.end.
     */
    private void drawContentPage() {
        System.currentTimeMillis();
        Canvas c = pageCanvases[bufferIndex];
        if (c != null) {
            c.save();
            c.clipRect(drawBounds);
            if (backgroundBitmap != null) {
                c.drawBitmap(backgroundBitmap, null, drawBounds, null);
            } else {
                c.drawColor(backgroundColor);
            }
            c.restore();

            // Mark icons are collected afresh for every frame, so handleTextTap only hit-tests
            // icons from the latest draw.
            events.clear();

            boolean canSelect = false;
            if (!layout.lines.isEmpty()) {

                float y;
                int startLine2 = -1;
                int endLine2 = -1;
                RectF rect = null;
                int lineIndex2 = -1;
                float lineWidth = UiHelper.dipToPx(2f);
                // A selection is drawn only when both its first and last character are known; rect
                // starts as a zero-height band at the top of the text area and grows as selected
                // lines are drawn.
                if (leftHandle != -1 && lastTouchIndex != -1) {
                    canSelect = true;
                    rect = new RectF();
                    rect.left = (float) horizontalMargin;
                    rect.top = (float) (topMargin + headerHeight + topOffset);
                    rect.right = (float) (viewWidth - horizontalMargin);
                    rect.bottom = rect.top;

                    // With a settled selection, the handle box and the first and last line
                    // rectangles are rebuilt during this frame.
                    if (forceSettle) {
                        if(handleBounds == null) {
                            handleBounds = new RectF();
                        }
                        handleBounds.setEmpty();
                        cursorRect.setEmpty();
                        selectionRect.setEmpty();
                    }
                }

                int normalColor;
                int highlightSelectedColor;
                // Selected-text and selection-background colors for night and day; they are fixed
                // ARGB values, not derived from the theme colors.
                if (EditorSettings.nightMode) {
                    normalColor = 0xFF77A0B2;
                    highlightSelectedColor = 0xFF393C42;
                } else {
                    normalColor = 0xFFE0EDFF;
                    highlightSelectedColor = 0xFF006AB4;
                }

                float xPos = (float) horizontalMargin;
                int offsetY = topMargin + headerHeight + topOffset;
                // layoutPages sets each line's top from offsetY downward and returns the last line
                // index on the page, or -1 when there are no lines or no start line; then nothing
                // more is drawn, labels included.
                int lastVisibleLine = layoutPages((float) offsetY);
                if (lastVisibleLine == -1) {
                    return;
                }

                // Before a selection settles, selectionStartLine and selectionEndLine count from
                // the page's first line; once forceSettle is set they are absolute line indices.
                if (canSelect) {
                	if (forceSettle) {
                		startLine2 = selectionStartLine;
                	} else {
                    	startLine2 = selectionStartLine + currentCursor.start;
                	}
                	
                    if (forceSettle) {
                        endLine2 = selectionEndLine;
                    } else {
                        endLine2 = selectionEndLine + currentCursor.start;
                    }
                }
                int line2Base = -1;
                TextPaint p = null;
                p = layout.getPaint((byte) 0);
                float f = p.descent();
                // Inset used for the shaded boxes: half of the spacing left after the font
                // descent, counted as half the descent when above 8 or as 4. For baseTextSize 20
                // and descent 6 it is (20 - 4) / 2 = 8.
                float offset = ((float) baseTextSize - (f > 8F ? f / 2.0F : 4F)) / 2.0F;
                // Shaded box for underline style 5; it starts as a zero-height band at the text
                // area's top and each box starts where the previous one ended.
                RectF multiBackground = new RectF(0, topMargin + headerHeight + topOffset, viewWidth, topMargin + headerHeight + topOffset);
                int i = currentCursor.start;
                for (; i <= lastVisibleLine; i++) {
                    TextLine line = layout.lines.get(i);
                    if (i == currentCursor.start) {
                        cursorOnLine = line.lastSelected;
                    }

                    // line2Base becomes the first line when it starts a paragraph; otherwise, at
                    // the second line, it becomes the second line if that starts a paragraph or
                    // the first line if not. It is later passed to setScrollDirection.
                    if (line2Base == -1) {
                        if (line.isParagraphStart()) {
                            line2Base = i;
                        } else if (!line.isParagraphStart() && i > currentCursor.start) {
                            line2Base = i - 1;
                        }
                    }

                    // Type-39 lines, when remarks are enabled, draw a 2-pixel round-capped rule at
                    // mid-height, half a margin longer than the line; it takes activeColor after
                    // an annotated line and footerColor otherwise.
                    if (line.type == 39 && EditorSettings.remarkable) {
                        y = line.top;
                        y += line.height;
                        p = layout.getPaint((byte) 0);
                        p.setStyle(Paint.Style.FILL);
                        if (i > 0) {
                            TextLine prev = layout.lines.get(i - 1);
                            if (prev.hasAnnotation()) {
                                p.setColor(activeColor);
                            } else {
                                p.setColor(footerColor);
                            }
                        } else {
                            p.setColor(footerColor);
                        }

                        p.setStrokeCap(Paint.Cap.ROUND);
                        p.setStyle(Paint.Style.STROKE);
                        float v = p.getStrokeWidth();
                        // The stroke width is swapped in and restored afterwards because this
                        // paint is shared with text drawing.
                        p.setStrokeWidth(2);

                        linePath.rewind();
                        linePath.moveTo(xPos, y + (line.height / 2.0f));
                            linePath.lineTo(xPos + line.width + horizontalMargin / 2, y + (line.height / 2.0f));

                        c.drawPath(linePath, p);

                        p.setStrokeWidth(v);
                        if (canSelect) {
                            // The selection box extends below this line by its spacing, so the
                            // next selected line continues beneath it.
                            if(line.lastSelected) {
                                rect.bottom = y + expandedRowHeight;
                            } else {
                                rect.bottom = y + baseTextSize;
                            }
                        }
                    } else if (line.type == 10) {
                        // Type-10 lines carry a bitmap scaled to the line height (or to
                        // currentCursor.zoom when this is the page's cut line) and centered in the
                        // line width. A 400x200 bitmap on a 100-pixel line scales by 0.5 to 200
                        // wide, so on a 300-wide line it starts 50 pixels in.
                        if (line.height > 0) {
                            if (bitmapMatrix == null) {
                                bitmapMatrix = new Matrix();
                            } else {
                                bitmapMatrix.reset();
                            }

                            float x = xPos + line.startX;
                            float lineTop = line.top ;
                            float baseline = line.height;

                            if (i == currentCursor.mark) {
                                baseline = currentCursor.zoom;
                            }

                            Bitmap bitmap = line.getBitmap();
                            if(bitmap != null) {
                              // scale
                                float wID = (float) (bitmap.getWidth());
                                float hID = (float) (bitmap.getHeight());

                                float scaleRatio = baseline / hID;

                                wID *= scaleRatio;
                                float xpos = x + (line.width - wID) / 2;

                                Matrix mat = bitmapMatrix;
                                mat.postScale(scaleRatio, scaleRatio);

                                // translate
                                bitmapMatrix.postTranslate(xpos, lineTop);
                                c.drawBitmap(bitmap, bitmapMatrix, null);
                            }

                            if (canSelect) {
                                float y2 = line.top + line.height;
                                if(line.lastSelected) {
                                    rect.bottom = y2 + expandedRowHeight;
                                } else {
                                    rect.bottom = y2 + baseTextSize ;
                                }
                            }
                        }
                    } else {
                        float[] widths = null;
                        p = layout.getPaint(line.type);
                        ascent = (int) p.descent();
                        PathEffect underlineEffect = null;
                        p.setStrokeCap(Paint.Cap.ROUND);

                        // paragraphUnderline marks an annotated line, which also gets a 2dp
                        // underline over its annotated span in the annotation's color.
                        boolean paragraphUnderline = line.hasAnnotation();
                        boolean underlines = underlineStyle > 0 && underlineStyle < 5;
                        // Styles 1 to 3 pick the dotted, dashed and dash-dot effects; style 4 and
                        // link lines draw solid, and style 5 draws no underline.
                        if (line.isLink()) {
                            // the cursor line always gets a solid underline
                            linePath.rewind();
                            underlines = true;
                        } else if (underlines) {
                            linePath.rewind();
                            underlineEffect = underlineStyle == 1 ? dotEffect : null;
                            underlineEffect = underlineStyle == 2 ? dashEffect : underlineEffect;
                            underlineEffect = underlineStyle == 3 ? dashDotEffect : underlineEffect;
                            underlineEffect = underlineStyle == 4 ? null : underlineEffect;
                            underlines = true;
                        } else {
                            underlineEffect = null;
                        }
                        p.setStyle(Paint.Style.FILL);
                        y = line.top;
                        y += line.height;
                        // An annotated line's baseline is pushed down by one more line height.
                        if (line.hasAnnotation()) y += line.height;

                        // style 5 shades the background of selected lines
                        if (underlineStyle == 5) {
                            // The box bottom sits below the baseline by the descent, the inset and
                            // a third of lineGap; its top is raised to at most one line plus
                            // spacing above that, so consecutive boxes tile without gaps or
                            // overlap.
                            multiBackground.bottom = y + f + offset + (lineGap / 3.0f);
                            if(multiBackground.top < multiBackground.bottom - line.height - baseTextSize - lineGap) {
                                multiBackground.top = multiBackground.bottom - line.height - baseTextSize - lineGap;
                            }
                            // Only lines flagged lastSelected, and never header lines, get the
                            // shaded box; the box position still advances for every line.
                            if(line.lastSelected && !TextPager.isHeaderType(line.type)) {
                                p.setColor(gridColor);
                                c.drawRect(multiBackground, p);
                            }
                            multiBackground.top = multiBackground.bottom ;
                        }

                        // Text lines are split into the part before, inside and after the
                        // selection, each drawn with its own color and underline.
                        if (canSelect) {
                            if (i == startLine2) {
                                // lineIndex2 is the last visible character, length - 1 minus the
                                // trailing suffixChars, or lastTouchIndex when the selection
                                // starts and ends on this line.
                                lineIndex2 = line.length;
                                rect.top = line.top;
                                rect.bottom = y + ascent + 2;
                                // getLineOffsets returns an x,y pair for each character for
                                // drawPosText; later parts are drawn by shifting this array left.
                                widths = layout.getLineOffsets(line, xPos, y);
                                rect.left = line.charPositions[leftHandle] + xPos;
                                lineIndex2 -= 1;
                                lineIndex2 -= line.suffixChars;
                                if(startLine2 == endLine2)
                                    lineIndex2 = lastTouchIndex;
                                rect.right = line.charPositions[lineIndex2 + 1] + xPos;


                                // The start handle hangs above the selection's left edge; it may
                                // stick out at most 16dp past the left edge and is pushed down
                                // when its bottom would be above the text band.
                                if(forceSettle) {
                                    // maintain left and top handle bound within page
                                    startHandle.setBounds((int) rect.left - startHandle.getIntrinsicWidth() / 2,
                                            (int) rect.top - startHandle.getIntrinsicHeight(),
                                            (int) rect.left + startHandle.getIntrinsicWidth() / 2,
                                            (int) rect.top);
                                    Rect r = startHandle.getBounds();
                                    if(r.left < -UiHelper.dipToPx(getContext(), 16.0F)) {
                                        r.offset(-(UiHelper.dipToPx(getContext(), 16.0F) + r.left), 0);
                                    }
                                    if(r.bottom < topMargin + headerHeight + topOffset) {
                                        r.offset(0, topMargin + headerHeight + topOffset - r.bottom);
                                    }

                                    // A one-line selection also places the end handle below the
                                    // right edge, kept within 16dp past baseRow and pulled up when
                                    // its top would be below the band's bottom.
                                    if(startLine2 == endLine2) {
                                        // maintain right and bottom handle bound within page
                                        endHandle.setBounds((int) rect.right - endHandle.getIntrinsicWidth() / 2,
                                                (int) rect.bottom,
                                                (int) rect.right + endHandle.getIntrinsicWidth() / 2,
                                                (int) rect.bottom + endHandle.getIntrinsicHeight());
                                        Rect r2 = endHandle.getBounds();
                                        if(r2.right > baseRow + UiHelper.dipToPx(getContext(), 16.0F)) {
                                            r2.offset(baseRow + UiHelper.dipToPx(getContext(), 16.0F) - r2.right, 0);
                                        }
                                        if(r2.top > viewHeight - bottomMargin2 - bottomInset) {
                                            r2.offset(0, viewHeight - bottomMargin2 - bottomInset - r2.top);
                                        }
                                    }

                                    // handleBounds widens as selected lines are drawn; its top and
                                    // bottom are taken from the handles at the end of the frame.
                                    handleBounds.left = rect.left;
                                    handleBounds.right = rect.right;
                                }

                                // cursorRect keeps the first selected line's highlight for callers
                                // outside the drawing code.
                                cursorRect.set(rect);

                                    p.setColor(highlightSelectedColor);
                                    c.drawRect(rect, p);
                                    if (line.isLink()) {
                                        p.setColor(highlightColor);
                                    } else {
                                        p.setColor(line.hasAnnotation() ? activeColor : textColor);
                                    }
                                    // drawPosText draws as many characters as the string has,
                                    // taking their positions from the start of the array.
                                    c.drawPosText(line.text.substring(0, leftHandle), widths, p); // 绘制选中框之前的文字
                                    if (underlines) {
                                        p.setPathEffect(underlineEffect);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.moveTo(line.charPositions[line.prefixChars] + xPos, y + ascent);
                                        linePath.lineTo(line.charPositions[leftHandle] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setPathEffect(null);
                                        p.setStyle(Paint.Style.FILL);
                                    }
                                    p.setColor(normalColor);
                                    // Each character has two floats, so shifting by leftHandle <<
                                    // 1 makes the array begin at the first selected character.
                                    System.arraycopy(widths, leftHandle << 1, widths, 0, line.length << 1);
                                    c.drawPosText(line.text.substring(leftHandle, lineIndex2 + 1), widths, p); // 绘制选中部分的文字
                                    if (underlines) {
                                        p.setPathEffect(underlineEffect);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.rewind();
                                        linePath.moveTo(line.charPositions[leftHandle] + xPos, y + ascent);
                                        linePath.lineTo(line.charPositions[lineIndex2 + 1] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setPathEffect(null);
                                        p.setStyle(Paint.Style.FILL);
                                    }
                                    if (line.isLink())
                                        p.setColor(highlightColor);
                                    else
                                        p.setColor(line.hasAnnotation() ? activeColor : textColor);
                                    // This shift is relative to the already shifted array, so it
                                    // moves by the selected length to reach the first character
                                    // after the selection.
                                    System.arraycopy(widths, ((lineIndex2 + 1 - leftHandle) << 1), widths, 0, line.length << 1);
                                    c.drawPosText(line.text.substring(lineIndex2 + 1), widths, p); // 绘制选中部分之后的文字
                                    if (underlines) {
                                        p.setPathEffect(underlineEffect);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.rewind();
                                        linePath.moveTo(line.charPositions[lineIndex2 + 1] + xPos, y + ascent);
                                        linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setPathEffect(null);
                                    }
                                    // The annotation underline runs from charPositions[selStart]
                                    // to charPositions[selEnd + 1] at the underline's height, in
                                    // activeColors[annotationColor], with the wider stroke
                                    // restored afterwards.
                                    if(paragraphUnderline) {
                                        linePath.rewind();
                                        float tempWidth = p.getStrokeWidth(); //暂存
                                        p.setStrokeWidth(lineWidth);
                                        p.setColor(activeColors[line.annotationColor]);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.moveTo(line.charPositions[line.selStart] + xPos, y + ascent);
                                        linePath.lineTo(line.charPositions[line.selEnd + 1] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setStrokeWidth(tempWidth);
                                        // A mark icon sits at the annotation's end, 3 pixels
                                        // before it and centered on the underline, pushed left
                                        // when it would cross viewWidth; its bounds go to events
                                        // for drawing after all lines and for tap tests.
                                        if(line.hasMarkIcon()) {
                                            int ex = (int) (line.charPositions[line.selEnd + 1] + xPos - 3.0f);
                                            int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                            Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                            if(bounds.right > viewWidth) {
                                                bounds.offset(viewWidth - bounds.right, 0);
                                            }
                                            EditAction editAction = new EditAction();
                                            editAction.id = line.annotationId;
                                            editAction.bounds = bounds;
                                            events.add(editAction);
                                        }

                                    }

                            } else if (i > startLine2 && i < endLine2) {
                                // Middle lines span from the first to the last visible character;
                                // the band starts one pixel above the previous band's bottom so
                                // the bands join without a gap.
                                rect.top = rect.bottom - 1;
                                rect.bottom = y + ascent + 2;

                                widths = layout.getLineOffsets(line, xPos, y);
                                rect.left = line.charPositions[line.prefixChars] + xPos;
                                rect.right = line.charPositions[line.length - line.suffixChars] + xPos;

                                if(forceSettle) {
                                    if(handleBounds.left > rect.left) {
                                        handleBounds.left = rect.left;
                                    }
                                    if(handleBounds.right < rect.right) {
                                        handleBounds.right = rect.right;
                                    }
                                }
                                p.setColor(highlightSelectedColor);
                                c.drawRect(rect, p);
                                p.setColor(normalColor);
                                c.drawPosText(line.text, widths, p); // 绘制选中部分的文字
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charPositions[line.prefixChars] + xPos, y + ascent);
                                    linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                }
                                if(paragraphUnderline) {
                                    linePath.rewind();
                                    float tempWidth = p.getStrokeWidth(); //暂存
                                    p.setStrokeWidth(lineWidth);
                                    p.setColor(activeColors[line.annotationColor]);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charPositions[line.selStart] + xPos, y + ascent);
                                    linePath.lineTo(line.charPositions[line.selEnd + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setStrokeWidth(tempWidth);
                                    if (line.hasMarkIcon()) {
                                        int ex = (int) (line.charPositions[line.selEnd + 1] + xPos - 3.0f);
                                        int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight() / 2);
                                        Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                        if (bounds.right > viewWidth) {
                                            bounds.offset(viewWidth - bounds.right, 0);
                                        }
                                        EditAction editAction = new EditAction();
                                        editAction.id = line.annotationId;
                                        editAction.bounds = bounds;
                                        events.add(editAction);
                                    }
                                }

                            } else if (i == endLine2) {
                                // The last selected line is highlighted from its first visible
                                // character through lastTouchIndex.
                                rect.top = rect.bottom - 1;
                                rect.bottom = y + ascent + 2;
                                widths = layout.getLineOffsets(line, xPos, y);
                                rect.left = line.charPositions[line.prefixChars] + xPos;
                                rect.right = line.charPositions[lastTouchIndex + 1] + xPos;


                                // The end handle hangs below the selection's right edge, with the
                                // same 16dp and band limits as the one-line case.
                                if(forceSettle) {
                                    // maintain right and bottom handle bound within page
                                    endHandle.setBounds((int) rect.right - endHandle.getIntrinsicWidth() / 2,
                                            (int) rect.bottom,
                                            (int) rect.right + endHandle.getIntrinsicWidth() / 2,
                                            (int) rect.bottom + endHandle.getIntrinsicHeight());
                                    Rect r2 = endHandle.getBounds();
                                    if(r2.right > baseRow + UiHelper.dipToPx(getContext(), 16.0F)) {
                                        r2.offset(baseRow + UiHelper.dipToPx(getContext(), 16.0F) - r2.right, 0);
                                    }
                                    if(r2.top > viewHeight - bottomMargin2 - bottomInset) {
                                        r2.offset(0, viewHeight - bottomMargin2 - bottomInset- r2.top);
                                    }

                                    if(handleBounds.right < rect.right) {
                                        handleBounds.right = rect.right;
                                    }
                                }

                                // selectionRect keeps the last selected line's highlight.
                                selectionRect.set(rect);
                                p.setColor(highlightSelectedColor);
                                c.drawRect(rect, p);
                                p.setColor(normalColor);
                                c.drawPosText(line.text.substring(0, lastTouchIndex + 1), widths, p);
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charPositions[line.prefixChars] + xPos, y + ascent);
                                    linePath.lineTo(line.charPositions[lastTouchIndex + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                    p.setStyle(Paint.Style.FILL);
                                }
                                if (line.isLink())
                                    p.setColor(highlightColor);
                                else
                                    p.setColor(line.hasAnnotation() ? activeColor : textColor);
                                System.arraycopy(widths, ((lastTouchIndex + 1) << 1), widths, 0, line.length << 1);
                                c.drawPosText(line.text.substring(lastTouchIndex + 1), widths, p);
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.rewind();
                                    linePath.moveTo(line.charPositions[lastTouchIndex + 1] + xPos, y + ascent);
                                    linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                }
                                if(paragraphUnderline) {
                                    linePath.rewind();
                                    float tempWidth = p.getStrokeWidth(); //暂存
                                    p.setStrokeWidth(lineWidth);
                                    p.setColor(activeColors[line.annotationColor]);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charPositions[line.selStart] + xPos, y + ascent);
                                    linePath.lineTo(line.charPositions[line.selEnd + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setStrokeWidth(tempWidth);
                                    if(line.hasMarkIcon()) {
                                        int ex = (int) (line.charPositions[line.selEnd + 1] + xPos - 3.0f);
                                        int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                        Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                        if(bounds.right > viewWidth) {
                                            bounds.offset(viewWidth - bounds.right, 0);
                                        }
                                        EditAction editAction = new EditAction();
                                        editAction.id = line.annotationId;
                                        editAction.bounds = bounds;
                                        events.add(editAction);
                                    }

                                }


                            } else {  //没选中的也集合在一起
                                // Unselected lines on a page with a selection are drawn whole, the
                                // same way as on a page without one.
                                if (line.isLink())
                                    p.setColor(highlightColor);
                                else
                                    p.setColor(line.hasAnnotation() ? activeColor : textColor);
                                widths = layout.getLineOffsets(line, xPos, y);
                                c.drawPosText(line.text, widths, p);
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charPositions[line.prefixChars] + xPos, y + ascent);
                                    linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                }
                                if(paragraphUnderline) {
                                    linePath.rewind();
                                    float tempWidth = p.getStrokeWidth(); //暂存
                                    p.setStrokeWidth(lineWidth);
                                    p.setColor(activeColors[line.annotationColor]);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charPositions[line.selStart] + xPos, y + ascent);
                                    linePath.lineTo(line.charPositions[line.selEnd + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setStrokeWidth(tempWidth);
                                    if(line.hasMarkIcon()) {
                                        int ex = (int) (line.charPositions[line.selEnd + 1] + xPos - 3.0f);
                                        int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                        Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                        if(bounds.right > viewWidth) {
                                            bounds.offset(viewWidth - bounds.right, 0);
                                        }
                                        EditAction editAction = new EditAction();
                                        editAction.id = line.annotationId;
                                        editAction.bounds = bounds;
                                        events.add(editAction);
                                    }

                                }
                            }
                        } else {
                            if (line.isLink())
                                p.setColor(highlightColor);
                            else
                                p.setColor(line.hasAnnotation() ? activeColor : textColor);
                            widths = layout.getLineOffsets(line, xPos, y);
                            c.drawPosText(line.text, widths, p);
                            if (underlines) {
                                p.setPathEffect(underlineEffect);
                                p.setStyle(Paint.Style.STROKE);
                                linePath.moveTo(line.charPositions[line.prefixChars] + xPos, y + ascent);
                                linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xPos, y + ascent);
                                c.drawPath(linePath, p);
                                p.setPathEffect(null);
                            }
                            if(paragraphUnderline) {
                                linePath.rewind();
                                float tempWidth = p.getStrokeWidth(); //暂存
                                p.setStrokeWidth(lineWidth);
                                p.setColor(activeColors[line.annotationColor]);
                                p.setStyle(Paint.Style.STROKE);
                                linePath.moveTo(line.charPositions[line.selStart] + xPos, y + ascent);
                                linePath.lineTo(line.charPositions[line.selEnd + 1] + xPos, y + ascent);
                                c.drawPath(linePath, p);
                                p.setStrokeWidth(tempWidth);
                                if(line.hasMarkIcon()) {
                                    int ex = (int) (line.charPositions[line.selEnd + 1] + xPos - 3.0f);
                                    int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                    Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                    if(bounds.right > viewWidth) {
                                        bounds.offset(viewWidth - bounds.right, 0);
                                    }
                                    EditAction editAction = new EditAction();
                                    editAction.id = line.annotationId;
                                    editAction.bounds = bounds;
                                    events.add(editAction);
                                }

                            }
                        }

                    }
                }

                // Icons are drawn after all lines, so text drawn later on the page cannot cover
                // them.
                if(events.size() > 0) {
                    for(EditAction e : events) {
                        currentBackground.setBounds(e.bounds);
                        currentBackground.draw(c);
                    }
                }

                // line2Base is still -1 only when the page's single line starts no paragraph;
                // then, if the next line also continues a paragraph, that line is used.
                if (line2Base == -1 && (i < layout.lines.size() && !layout.lines.get(i).isParagraphStart())) {
                    line2Base = i - 1;
                }

                // Each time the line after the page changes, the listener gets
                // setScale(Double.NEGATIVE_INFINITY).
                if (lastDrawnLine != i) {
                    lastDrawnLine = i;
                    if(pageListener != null) {
                        pageListener.setScale(Double.NEGATIVE_INFINITY);
                    }
                }

                setScrollDirection(line2Base);

                TextPager.flushBitmapCache();

            }

            drawLabels(c);

            // The edge strip is drawn only into a buffer flagged for it, and the flag is cleared
            // once drawn.
            if (pendingRedraw[bufferIndex]) {
                drawEdgeShadow(c);
                pendingRedraw[bufferIndex] = false;
            }

            // Handles are drawn after everything else. A handle crossing viewWidth flags this
            // buffer, so the next frame drawn into it repaints the edge strip over that part;
            // without handle bounds the box falls back to the band's top or bottom.
            if (canSelect && forceSettle) {
                // draw selection handles
                if(!startHandle.getBounds().isEmpty()) {
                    handleBounds.top = startHandle.getBounds().top;
                    startHandle.draw(c);

                    if(startHandle.getBounds().right > viewWidth) {
                      pendingRedraw[bufferIndex] = true;
                    }
                } else  handleBounds.top = topMargin + headerHeight + topOffset;

                if(!endHandle.getBounds().isEmpty()) {
                    handleBounds.bottom = endHandle.getBounds().bottom;
                    endHandle.draw(c);

                    if(endHandle.getBounds().right > viewWidth) {
                      pendingRedraw[bufferIndex] = true;
                    }
                } else  handleBounds.bottom = viewHeight - bottomMargin2 - bottomInset;
            }

        }

    }

    /**
     * Makes the shown buffer the previous one and flips to the other of the two.
     */
    private void swapBuffers() {
        previousBufferIndex = bufferIndex;
        bufferIndex = ++bufferIndex % 2;
    }

    /**
     * Renders the current page into the current buffer without showing it. In scroll mode with no
     * discrete turn pending, or while a selection is settled, TextPager first receives the line
     * flags through layoutPage.
     */
    private void updateScroll() {
        if ((EditorSettings.readMode == 1 && !isDirty) || forceSettle) {
            layoutPage(); drawFrame(true);
        } else {
            drawFrame(true);
        }

    }

    /**
     * Starts the animation that shows the current buffer in place of the previous one. The
     * scroller runs over the distance the chosen effect needs, and invalidate leads computeScroll
     * to draw each frame.
     */
    private void startPageTurn() {
        // A running animation is cut short so the new one starts from its beginning.
        scroller.abortAnimation();

        // When both indices are equal there is no old page to animate from, so the buffer is shown
        // at once.
        if (previousBufferIndex == bufferIndex) {
            drawToSurface();
        } else {
            // The effect is defaultTurnType, except that in page mode (readMode 0) overrideType 0,
            // 1 or 2 replaces it.
            int effect = EditorSettings.defaultTurnType;

            // The override type only applies in mode 0.
            if (EditorSettings.readMode == 0) {
                if (EditorSettings.overrideType == 1) {
                    effect = 1;
                } else if (EditorSettings.overrideType == 2) {
                    effect = 2;
                } else if (EditorSettings.overrideType == 0) {
                    effect = 0;
                }
            }

            switch (effect) {
                // Effect 0 slides one page over the other; forward turns scroll 12 pixels further
                // so the 12-pixel shadow also leaves the screen.
                case 0:
                    animationState = 2;

                    if (atEnd2) {
                        scroller.startScroll(0, 0, viewWidth + 12,
                                0, EditorSettings.pageAnimTime);
                    } else {
                        scroller.startScroll(0, 0, viewWidth, 0,
                                EditorSettings.pageAnimTime);
                    }

                    invalidate();
                    break;
                // Effect 1 starts a curl at a point 80 pixels from the right edge (forward) or the
                // left edge (backward), 150 pixels above the bottom.
                case 1:
                    animationState = 2;

                    if (atEnd2) {
                        curlRenderer.startCurl(viewWidth - 80, viewHeight - 150);

                        invalidate();
                    } else {
                        curlRenderer.startCurl(80, viewHeight - 150);
                        invalidate();
                    }
                    break;
                // Effect 2 moves both pages together by one width.
                case 2:
                    animationState = 2;

                    scroller.startScroll(0, 0, viewWidth, 0,
                            EditorSettings.pageAnimTime);
                    invalidate();
                    break;
                case 3:
                    // Fade: scrolls over the alpha range.
                    animationState = 2;

                    scroller.startScroll(0, 0, 255, 0,
                            EditorSettings.pageAnimTime);
                    invalidate();

                    break;
                // Effect 4 is the vertical form of effect 0, over the view height, with the same
                // 12-pixel overrun forward.
                case 4:
                    animationState = 2;

                    if (atEnd2) {
                        scroller.startScroll(0, 0, 0, viewHeight + 12,
                                EditorSettings.pageAnimTime);
                    } else {
                        scroller.startScroll(0, 0, 0, viewHeight,
                                EditorSettings.pageAnimTime);
                    }

                    invalidate();

                    break;
                // Any other effect shows the new page without animation.
                default:
                    drawToSurface();
            }

        }
    }

    /**
     * Sums the vertical space of rows [startRow, endRow): each row's height, its spacing
     * (expandedRowHeight or baseTextSize), the indent gap for indented rows and lineGap. Three
     * 30-pixel rows with spacing 10 and no gap give 120. flingPage uses it to bound flings by the
     * content before and after the page.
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
     * Draws text one character per step, downward from y, each lineWidth pixels apart, and returns
     * the y below the last character so a second call can continue the column; an empty string
     * draws nothing and returns y.
     */
    private float drawVerticalText(String text, Canvas canvas, Paint paint, float lineWidth, float x, float y) {

        for (int charIndex = 0, textLength = text.length(); charIndex < textLength; charIndex++) {
            canvas.drawText(String.valueOf(text.charAt(charIndex)), x, y, paint);

            y += lineWidth;
        }

        return y;
    }

    /**
     * Places the page's lines from startY downward by setting each line's top, and returns the
     * last line index on the page, or -1 without lines or a start. With both ends known it
     * measures the span and trims a cut line or spreads spare height as lineGap. With only the
     * start known it adds lines until one overflows, then records currentCursor.end.
     */
    private int layoutPages(float startY) {
        float lastPadding = 0.0f;
        int lastRow = -1;

        // Pages without lines are not laid out.
        if (layout.lines.size() > 0) {
            // lineGap is reset every time and stays 0 unless the page is nearly full.
            lineGap = 0.0f;

            // Two-page layout applies only outside scroll mode; there chapter starts get no indent
            // gap and end the page.
            boolean twoPage = EditorSettings.twoPage
                    && EditorSettings.readMode != 1;

            // Usable text height: the view minus the top and bottom margins, the footer band, the
            // header and footerHeight.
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

                    // heightPadding keeps the spacing of the line just added, so the fit check can
                    // leave out the spacing after the page's last line.
                    heightPadding = line.expanded ? expandedRowHeight : baseTextSize;

                    if (line.isChapterStart()) {
                        if (!twoPage) {
                            heightPadding += (float) indentWidth;
                        }
                    } else if (line.hasIndent()) {
                        heightPadding += (float) indentWidth;
                    }

                    runningPageHeight = withLine + heightPadding;
                }

                // zoom is the cut line's drawn height: its height minus the overflow, plus a
                // quarter text size when the cut line is the page's first.
                if (runningPageHeight - heightPadding > pageHeight) {
                    // The page overflows: trim the split line so it fits.
                    if (currentCursor.mark == currentCursor.start) {
                        TextLine line = layout.lines.get(currentCursor.start);

                        currentCursor.zoom = line.height
                                - (runningPageHeight - heightPadding - pageHeight - layout.textSize / 4);
                    } else if (currentCursor.mark == currentCursor.end) {
                        TextLine line = layout.lines.get(currentCursor.end);

                        currentCursor.zoom = line.height
                                - (runningPageHeight - heightPadding - pageHeight);
                    }
                } else {
                    // A page that fits has no cut line.
                    currentCursor.mark = -1;

                    // A nearly full page gets its free space spread evenly between the lines.
                    if (runningPageHeight > pageHeight - layout.getLineHeight((byte) 31)) {
                        // The spare height is split across the gaps between lines: with 600 pixels
                        // available, 570 used and 6 lines, lineGap = 30 / 5 = 6. bottomSlack
                        // counts as used space, and a one-line page gets no gap.
                        float contentHeight = runningPageHeight - heightPadding + bottomSlack;

                        if (lineIndex - currentCursor.start > 1) {
                            lineGap = (pageHeight - contentHeight) / (lineIndex - currentCursor.start - 1);
                        }
                    }
                }

                // Tops are set in a second pass because lineGap is known only after the whole page
                // is measured.
                for (int index = currentCursor.start; index <= currentCursor.end; index++) {
                    TextLine line = layout.lines.get(index);
                    line.top = startY;

                    float lineHeight = line.height;

                    if (index == currentCursor.mark) {
                        lineHeight = currentCursor.zoom;
                    }

                    float height = lineHeight + (line.expanded ? expandedRowHeight : baseTextSize);

                    // The indent gap is added after indented lines except in two-page layout.
                    startY += (line.hasIndent() && !twoPage ? indentWidth : 0) + height + lineGap;
                }

                lastRow = currentCursor.end;
            } else {
                // Only the start is known: fill the page from there.
                if (currentCursor.end == -1 && currentCursor.start != -1) {
                    currentCursor.mark = -1;

                    int size = layout.lines.size();
                    int lineIndex = currentCursor.start;
                    float runningPageHeight = 0.0f;
                    boolean splitLast;

                    // The loop ends past the last line or at the first line that makes the page
                    // overflow.
                    while (true) {
                        if (lineIndex >= size) {
                            splitLast = false;
                            break;
                        }

                        TextLine line = layout.lines.get(lineIndex);

                        runningPageHeight += line.height;

                        // A line that fits adds its spacing, plus the indent gap for chapter
                        // starts and indented lines.
                        if (!(runningPageHeight > pageHeight)) {
                            lastPadding = line.expanded ? expandedRowHeight : baseTextSize;

                            if (line.isChapterStart()) {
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
                        if (line.type == 10 && runningPageHeight - pageHeight < line.height * 0.33F) {
                            // A 300-pixel image overflowing by 60 pixels (under a third, 99) is
                            // kept with zoom 240 and becomes the cut line; an overflow of a third
                            // or more sends the whole line to the next page.
                            currentCursor.zoom = line.height - (runningPageHeight - pageHeight);
                            currentCursor.mark = lineIndex;

                            lineIndex++;
                            splitLast = true;
                        } else {
                            // The overflowing line is taken back out, so it starts the next page.
                            runningPageHeight -= line.height;
                            splitLast = false;
                        }

                        break;
                    }

                    // A page ending on a cut line is not stretched; otherwise spare height is
                    // spread as in the both-ends case.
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

                        if (index == currentCursor.mark) {
                            lineHeight = currentCursor.zoom;
                        }

                        float height = lineHeight + (line.expanded ? expandedRowHeight : baseTextSize);

                        startY += (line.hasIndent() && !twoPage ? indentWidth : 0) + height + lineGap;
                    }

                    // The page ends on the last line placed, one before the line that did not fit.
                    currentCursor.end = lineIndex - 1;

                    return lineIndex - 1;
                }

                lastRow = -1;
            }
        }

        return lastRow;
    }

    /**
     * Turns how far a dragged handle has moved past its auto-scroll zone into a scroll step for
     * applyPendingScroll. dragY is that overshoot, negative above and positive below, and dx the
     * zone's height, so the step is 15 * dragY / dx: 20 pixels past a 100-pixel zone gives 3. A
     * step is taken only when it is under one line step; it sets dragDistance and atEnd2 and
     * returns -1 (up), 1 (down) or 0.
     */
    private int computeDragDirection(float dragY, float dx) {
        int direction = 0;

        if (dragY < 0.0F) {
            float f1 = (15.0F * dragY) / dx;

            // While the page starts at line dragStartIndex, the upward step becomes contentPadding
            // when that is larger than the computed step.
            f1 = currentCursor.start != dragStartIndex || contentPadding <= f1 ? f1 : contentPadding;

            if ((f1 < 0.0F) && (f1 > -layout.textSize - baseTextSize)) {
                direction = -1;

                dragDistance = f1;
                atEnd2 = false;
                isDirty = false;
            }
        } else if (dragY > 0.0F) {
            float f2 = (15.0F * dragY) / dx;

            if (startRow - 1 == endRow) {
                TextLine lastLine = layout.lines.get(endRow);

                float lastRowBottom = lastLine.top + lastLine.height;

                lastRowBottom += (lastLine.expanded ? expandedRowHeight : baseTextSize) / 2;

                // The downward step is shortened so the last line's bottom, plus half its spacing,
                // is not scrolled above the text band's bottom.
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
     * Walks backward from startRow, summing each row's height (doubled for a heading's first
     * line), spacing and indent gap, and returns the first row of a page that ends at startRow;
     * startRow's own spacing is left out. When clipContent is set, a type-10 row that overflows by
     * under a third of its height is kept as a cut row. Callers preset clipArray[0] to startRow;
     * it becomes -1 when the walk stops at a two-page chapter start, reaches row 0 or stops at an
     * uncut image.
     */
    private int findPageStart(int startRow, boolean clipContent, int[] clipArray) {
        int rowHeight;
        float pageStart;
        boolean twoPage = EditorSettings.twoPage
                && EditorSettings.readMode != 1;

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

            if (rowHeight != startRow) {
                if (line.isChapterStart()) {
                    if (twoPage) {
                        if (clipArray != null) {
                            clipArray[0] = -1;
                        }

                        // In two-page layout the page cannot reach back past a chapter start, so
                        // it begins on the row after it.
                        break;
                    }

                    linePadding = indentWidth + 0.0f;
                } else if (line.hasIndent()) {
                    linePadding = indentWidth + 0.0f;
                }

                linePadding += line.expanded ? expandedRowHeight : baseTextSize;
            }

            // With a 600-pixel page, 30-pixel rows and spacing 10, the start row adds 30 and each
            // earlier row 40, so 15 rows fit (30 + 14 * 40 = 590) and a 16th would make 630.
            pageStart = linePadding + pageStart + line.height * (spacedAbove(rowHeight) ? 2 : 1);

            if (pageStart > pageHeight) {
                if (line.type == 10) {
                    float topPadding = pageStart - pageHeight;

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

        // rowHeight + 1 is the first row that fits; after the decrement for a cut image it is that
        // image.
        return rowHeight + 1;
    }

    /** Whether drawFrame puts an extra line height above this row: the first line of a heading. */
    private boolean spacedAbove(int row) {
        return layout.lines.get(row).isChapterStart() && !(row > 0 && layout.lines.get(row - 1).isChapterStart());
    }

    /**
     * Returns the panel page only when it is ready and not paused; otherwise null, and the turn
     * proceeds over text.
     */
    private PanelState getReadyPage() {
        return activePage.isPaused() || !activePage.isReady() ? null : activePage;
    }

    /**
     * Draws the strip right of the text area (x from viewWidth to totalWidth) from a cached bitmap
     * columnCount wide. The cache is rebuilt when its size no longer matches or pendingRedraw[2]
     * is set: three bands, each a third of columnCount wide and shorter than the one before,
     * filled from the background bitmap's right edge or with backgroundColor, each with a 4-, 3-
     * or 2-pixel dark-to-clear gradient on its left. EditorSettings.edgeShadow turns it off.
     */
    private void drawEdgeShadow(Canvas canvas) {
        if (!EditorSettings.edgeShadow) {
            return;
        }

        boolean shouldUpdate = pendingRedraw[2];

        if (backgroundBitmap2 == null
                || (backgroundBitmap2.getWidth() != columnCount || backgroundBitmap2.getHeight() != viewHeight)) {
            if (backgroundBitmap2 != null) {
                backgroundBitmap2.recycle();
            }

            // RGB_565 has no alpha and matches the page buffers and the surface format.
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
                // The gradient starts opaque in night mode and half transparent by day.
                shadowColors = new int[]{0xff000000, 0};
            } else {
                shadowColors = new int[]{0x7F000000, 0};
            }

            dragBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);

            dragBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // The edge is drawn in three strips, each a little narrower in height than the last.
            if (backgroundBitmap != null) {
                int backgroundOffset;
                backgroundOffset = UiHelper.dipToPx(getContext(), 1.5F);

                // pageSection is a third of the strip; the first band copies that width plus one
                // pixel from the background's right edge and is inset 1.5dp at top and bottom.
                int pageSection = columnCount / 3;
                Rect src = new Rect(backgroundBitmap.getWidth() - pageSection - 1, 0,
                        backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                Rect dst = new Rect(0, backgroundOffset, pageSection + 1, viewHeight - backgroundOffset);

                bufferCanvas.drawBitmap(backgroundBitmap, src, dst, null);

                dragBackground.setBounds(dst.left, dst.top, dst.left + 4, dst.bottom);
                dragBackground.draw(bufferCanvas);

                // Each next band moves right by the previous band's width and loses
                // backgroundOffset more at top and bottom; the third loses backgroundOffset - 1,
                // but at least 1, and runs to the strip's end.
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
                int screenOffset = UiHelper.dipToPx(this.getContext(), 1.5F);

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

            // Clearing the flag keeps the cache until the size or the background changes again.
            pendingRedraw[2] = false;

        }

        Rect dst = new Rect(viewWidth, 0, totalWidth, viewHeight);
        canvas.drawBitmap(backgroundBitmap2, null, dst, null);
    }

    /**
     * Draws a 12-pixel dark-to-clear gradient beside a moving page edge: vertical at x = offset
     * when isVertical, horizontal at y = offset otherwise. Nothing is drawn at 0 or at the far
     * edge, where the page is fully in or fully out.
     */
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
     * Renders the panel page into the current buffer over the page background, dims it with
     * half-transparent black in night mode, adds the edge strip when flagged, then pauses the
     * panel.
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

            if (pendingRedraw[bufferIndex]) {
                drawEdgeShadow(pageCanvas);
                pendingRedraw[bufferIndex] = false;
            }
            page.pause();
        }
    }

    /**
     * Draws one frame of an animated turn onto the surface from the two cached pages, using the
     * scroller's current x and y. The effect is chosen as in startPageTurn. Forward turns (atEnd2)
     * move the old page (previousBufferIndex) out; backward turns move the new page (bufferIndex)
     * in.
     */
    private void drawFrame(int scrollX, int scrollY) {
        int animationType = EditorSettings.defaultTurnType;

        if (EditorSettings.readMode == 0) {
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
                    // Forward cover slide: outside the band [0, viewWidth - scrollX) the new page
                    // shows, inside it the old page shifted left by scrollX. At width 720 and
                    // scrollX 200 the old page covers x 0 to 520 and the new page 520 to 720, with
                    // the shadow at 520.
                    if (atEnd2) {
                        renderTarget.save();
                        renderTarget.clipRect(0.0f, 0.0f, viewWidth - scrollX, viewHeight,
                                Region.Op.DIFFERENCE);

                        renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0f, 0.0f, null);

                        renderTarget.restore(); renderTarget.save(); renderTarget.clipRect(0.0f, 0.0f, viewWidth - scrollX, viewHeight);

                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], -scrollX,
                                0.0f, null);

                        renderTarget.restore();
                        drawShadow(renderTarget, viewWidth - scrollX, true);
                    } else {
                        // Backward: the new page slides in from the left over the old one, its
                        // right edge at scrollX.
                        renderTarget.save();
                        renderTarget.clipRect(0.0f, 0.0f, scrollX, viewHeight, Region.Op.DIFFERENCE);
                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0f, 0.0f, null);

                        renderTarget.restore(); renderTarget.save(); renderTarget.clipRect(0.0f, 0.0f, scrollX, viewHeight);
                        renderTarget.drawBitmap(bitmapCache[bufferIndex], scrollX - viewWidth, 0.0f, null);

                        renderTarget.restore();
                        drawShadow(renderTarget, scrollX, true);
                    }

                    break;
                case 1:
                    curlRenderer.drawCurl(renderTarget, scrollX, scrollY);
                    break;
                case 2:
                    // Push: forward moves both pages left by scrollX; backward moves them right,
                    // and once scrollX reaches the width only the new page is drawn.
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
                    // Fade: scrollX runs from 0 to 255, so the old page drawn on top goes from
                    // opaque to clear over the new one.
                    if (fadePaint == null) {
                        fadePaint = new TextPaint(layout.paint);
                    }

                    fadePaint.setAlpha(0xff - scrollX);
                    renderTarget.drawColor(0xffffffff);
                    renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0f, 0.0f, null);

                    renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0f, 0.0f,
                            fadePaint);
                    break;
                case 4:
                    // Vertical cover: as effect 0 with y and viewHeight in place of x and width,
                    // and a horizontal shadow.
                    if (atEnd2) {
                        renderTarget.save();
                        renderTarget.clipRect(0.0f, 0.0f, viewWidth, viewHeight - scrollY,
                                Region.Op.DIFFERENCE);

                        renderTarget.drawBitmap(bitmapCache[bufferIndex], 0.0f, 0.0f, null);

                        renderTarget.restore(); renderTarget.save(); renderTarget.clipRect(0.0f, 0.0f, viewWidth, viewHeight - scrollY);

                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0f,
                                -scrollY, null);

                        renderTarget.restore();
                        drawShadow(renderTarget, viewHeight - scrollY, false);

                    } else {
                        renderTarget.save();
                        renderTarget.clipRect(0.0F, 0.0F, viewWidth, scrollY, Region.Op.DIFFERENCE);
                        renderTarget.drawBitmap(bitmapCache[previousBufferIndex], 0.0F, 0.0F, null);
                        renderTarget.restore(); renderTarget.save(); renderTarget.clipRect(0.0F, 0.0F, viewWidth, scrollY);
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
	
	/**
	 * Draws the header and footer labels. Each slot shows one kind chosen in
	 * EditorSettings.labelStyle: 0 errorText, 1 lastText, 2 a box holding maxAlpha, 3 the clock
	 * fixedText, 4 the percent text; other kinds draw nothing, and footer slots handle only 2 to
	 * 4. The band geometry is computed once and kept until setTextSize or clearRects empties the
	 * rectangles.
	 */
	private void drawLabels(Canvas canvas) 
	{		
		// The shared label paint may have been left stroked by a box label, so it is reset to fill
		// without a path effect.
		textPaint.setPathEffect(null);
		textPaint.setStyle(Paint.Style.FILL);
		
		if(headerHeight > 0)
		{
			if (firstRect.isEmpty())
			{
				textPaint.setTextSize(paddingTop);
				
				FontMetrics fontMetrics = textPaint.getFontMetrics();
				// baselineY centers the font's full height in the header band: in a 32-pixel band
				// with a 24-pixel font box, 4 pixels stay above and 4 below.
				float textHeightDiff = defaultHeaderHeight - (fontMetrics.bottom - fontMetrics.top);
				baselineY = topOffset + defaultHeaderHeight - textHeightDiff/2 - fontMetrics.bottom;
							
				// The box is buttonSize tall and twice as wide, centered in the band plus 2
				// pixels. The tab is the box shrunk by a quarter of its height at top and bottom,
				// and starts at the box's right edge.
				firstRect.top = topOffset + (defaultHeaderHeight - buttonSize)/2 + 2;
				firstRect.bottom = firstRect.top + buttonSize;
				firstRect.left = horizontalMargin + 1;
				firstRect.right = firstRect.left + buttonSize*2;
				
				firstTailRect.set(firstRect);
				firstTailRect.inset(0, firstRect.height()/4);
				firstTailRect.offset(firstRect.width()/10, 0);
				firstTailRect.left = firstRect.right;
				
			}
			
			textPaint.setColor(footerColor);
						
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.LEFT);
			
			switch(EditorSettings.labelStyle.topLeft)
			{
				case 0:
				{
					canvas.drawText(errorText, horizontalMargin, baselineY, textPaint);
					break;
				}
				case 3:
				{
					canvas.drawText(fixedText, horizontalMargin, baselineY, textPaint);
					break;
				}
				case 4:
				{
					canvas.drawText(labelBuilder.toString(), horizontalMargin, baselineY, textPaint);
					break;
				}
				case 2:
				{
					// The box is moved to the slot's side on every draw, since the same rectangles
					// serve both header slots.
					firstRect.offsetTo(horizontalMargin + 1, firstRect.top);
					firstTailRect.offsetTo(firstRect.right, firstTailRect.top);
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(firstTailRect, textPaint);
					canvas.drawRect(firstRect, textPaint);

					textPaint.setStyle(Paint.Style.FILL);
			
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					// The number uses the smaller leftEdge size and sits at baselineY + 1 -
					// (paddingTop - leftEdge) / 3, which is 1 pixel above baselineY at label size
					// 18.
					canvas.drawText(String.valueOf(maxAlpha), (firstRect.left + firstRect.right)/2 - 1, baselineY + 1 - ((paddingTop - leftEdge)/3), textPaint);
					break;
				}
				default:
					break;
				case 1:
					canvas.drawText(lastText, horizontalMargin, baselineY, textPaint);					
					break;
			}
			
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.RIGHT);
			switch(EditorSettings.labelStyle.topRight)
			{
				case 0:
				{
					canvas.drawText(errorText, viewWidth - horizontalMargin, baselineY, textPaint);
					break;
				}
				case 3:
				{
					canvas.drawText(fixedText, viewWidth - horizontalMargin, baselineY, textPaint);
					break;
				}
				case 4:
				{
					canvas.drawText(labelBuilder.toString(), viewWidth - horizontalMargin, baselineY, textPaint);
					break;
				}
				case 2:
				{
					// On the right the box is placed so that its tab ends at the right margin.
					firstRect.offsetTo(viewWidth - horizontalMargin - firstRect.width() - firstTailRect.width(), firstRect.top);
					firstTailRect.offsetTo(firstRect.right, firstTailRect.top);
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(firstTailRect, textPaint);
					canvas.drawRect(firstRect, textPaint);
					
					textPaint.setStyle(Paint.Style.FILL);
					
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					canvas.drawText(String.valueOf(maxAlpha), (firstRect.left + firstRect.right)/2 - 1, baselineY + 1 - ((paddingTop - leftEdge)/3), textPaint);
					break;
				}
				default:
					break;
				case 1:
					canvas.drawText(lastText, viewWidth - horizontalMargin, baselineY, textPaint);
					break;
			}
		}
		
		if(bottomInset > 0)
		{
			// Same lazy setup as the header, but placed in the bottom strip of height bottomInset.
			// accumulator becomes the shared baseline for every footer label.
			if (dirtyBounds.isEmpty())
			{
				dirtyBounds.top = viewHeight - bottomInset + (bottomInset - buttonSize)/2 + 2;
				dirtyBounds.bottom = dirtyBounds.top + buttonSize;
				dirtyBounds.left = horizontalMargin + 1;
				dirtyBounds.right = dirtyBounds.left + buttonSize*2;
				
				footerRect.set(dirtyBounds);
				footerRect.inset(0, dirtyBounds.height()/4);
				footerRect.offset(dirtyBounds.width()/10, 0);
				footerRect.left = dirtyBounds.right;
				
				accumulator = dirtyBounds.centerY() + paddingTop/2;
			}
			
			textPaint.setColor(footerColor);
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.LEFT);
			
			switch(EditorSettings.labelStyle.bottomLeft)
			{
				case 2:
				{
					dirtyBounds.offsetTo(horizontalMargin + 1, dirtyBounds.top);
					
					footerRect.offsetTo(dirtyBounds.right, footerRect.top);		
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(footerRect, textPaint);
					canvas.drawRect(dirtyBounds, textPaint);
					
					textPaint.setStyle(Paint.Style.FILL);
					
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					canvas.drawText(String.valueOf(maxAlpha), (dirtyBounds.left + dirtyBounds.right)/2 - 1, accumulator - ((paddingTop - leftEdge)/2) - (leftEdge/10), textPaint);
					break;
				}
				case 4:
				{					
					canvas.drawText(labelBuilder.toString(), horizontalMargin, accumulator, textPaint);
					break;
				}
				case 3:
					canvas.drawText(fixedText, horizontalMargin, accumulator, textPaint);
					break;
			}
			
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.CENTER);
			// During auto paging with clock mode 2, the center slot shows the countdown in
			// contentHeight's color instead of its usual label.
			if(isScrolling && (EditorSettings.clockMode == 2))
			{
				textPaint.setColor(contentHeight);
				canvas.drawText(String.format("倒计时: %02d", cachedLayoutWidth), viewWidth/2, accumulator, textPaint);
				textPaint.setColor(footerColor);
			}
			else
			{
				switch(EditorSettings.labelStyle.bottomCenter)
				{
					case 2:
					{
						// The box and tab are centered together: their combined width is split
						// evenly on both sides.
						dirtyBounds.offsetTo((viewWidth - dirtyBounds.width() - footerRect.width())/2, dirtyBounds.top);
						
						footerRect.offsetTo(dirtyBounds.right, footerRect.top);
						
						textPaint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(footerRect, textPaint);
						canvas.drawRect(dirtyBounds, textPaint);
						
						textPaint.setStyle(Paint.Style.FILL);
						
						textPaint.setTextAlign(Align.CENTER);
						textPaint.setTextSize(leftEdge);
						canvas.drawText(String.valueOf(maxAlpha), (dirtyBounds.left + dirtyBounds.right)/2 - 1, accumulator - ((paddingTop - leftEdge)/2) - (leftEdge/10), textPaint);
						break;
					}
					case 4:
						canvas.drawText(labelBuilder.toString(), viewWidth/2, accumulator, textPaint);
						break;
					case 3:
						canvas.drawText(fixedText, viewWidth/2, accumulator, textPaint);
						break;
				}
			}
			
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.RIGHT);
			switch(EditorSettings.labelStyle.bottomRight)
			{
				case 2:
				{
					dirtyBounds.offsetTo(viewWidth - horizontalMargin - dirtyBounds.width() - footerRect.width(), dirtyBounds.top);
					footerRect.offsetTo(dirtyBounds.right, footerRect.top);
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(footerRect, textPaint);
					canvas.drawRect(dirtyBounds, textPaint);
					
					textPaint.setStyle(Paint.Style.FILL);
					
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					canvas.drawText(String.valueOf(maxAlpha), (dirtyBounds.left + dirtyBounds.right)/2 - 1, accumulator - ((paddingTop - leftEdge)/2) - (leftEdge/10), textPaint);
					break;
				}
				case 4:
					canvas.drawText(labelBuilder.toString(), viewWidth - horizontalMargin, accumulator, textPaint);
					break;
				case 3:
					canvas.drawText(fixedText, viewWidth - horizontalMargin, accumulator, textPaint);
					break;
			}
		}
		
		// The label size is restored because box labels leave the shared paint at the smaller
		// size.
		textPaint.setTextSize(paddingTop);
	}
	
	/**
	 * Draws a finger-driven flip onto the surface from the two cached pages, offset by the
	 * finger's move from touchPoint. With flipBackwards the offset is kept at or below 0 and the
	 * old page moves out; otherwise it is kept at or above 0 and the new page comes in from the
	 * left. renderMode 1 curls, 0 covers with a shadow and others push both pages;
	 * layoutOrientation 1 works vertically with y.
	 */
	private void drawPages(int x, int y)
	{			
		Canvas canvas = surfaceHolder.lockCanvas();
		if(canvas != null)
		{
			if(EditorSettings.layoutOrientation == 0)
			{
				if(EditorSettings.renderMode == 1)
				{
					curlRenderer.drawCurl(canvas, x, y);
				}
				else if(EditorSettings.renderMode == 0)
				{
					if(flipBackwards)
					{
						// At width 720, a finger 200 pixels left of its start gives offset -200:
						// the old page shows at x -200 to 520 and the new page beyond 520.
						float offset = x - touchPoint.x;
						
						if(offset > 0) offset = 0;

						canvas.save();
						canvas.clipRect(0, 0, viewWidth + offset, viewHeight, Region.Op.DIFFERENCE);
						canvas.drawBitmap(bitmapCache[bufferIndex], 0, 0, null);
						canvas.restore(); canvas.save(); canvas.clipRect(0, 0, viewWidth + offset, viewHeight);
						canvas.drawBitmap(bitmapCache[previousBufferIndex], (int)offset, 0, null);
						canvas.restore();
						
						
						drawShadow(canvas, viewWidth + (int)offset, true);
					}
					else
					{
						float offset = x - touchPoint.x;
						
						if(offset < 0) offset = 0;
						
						canvas.save();
						canvas.clipRect(0, 0, offset, viewHeight, Region.Op.DIFFERENCE);
						canvas.drawBitmap(bitmapCache[previousBufferIndex], 0, 0, null);
						canvas.restore(); canvas.save(); canvas.clipRect(0, 0, offset, viewHeight);
						canvas.drawBitmap(bitmapCache[bufferIndex], (int)(-(viewWidth - offset)), 0, null);
						canvas.restore();
						
						drawShadow(canvas, (int)offset, true);
					}
				}
				else
				{
					if(flipBackwards)
					{
						float offset = x - touchPoint.x;
						
						if(offset > 0) offset = 0;
						
						canvas.drawBitmap(bitmapCache[previousBufferIndex], offset, 0, null);
						canvas.drawBitmap(bitmapCache[bufferIndex], offset + viewWidth, 0, null);						
					}
					else
					{
						float offset = x - touchPoint.x;
						
						if(offset < 0) offset = 0;
						
						// Once the finger has moved a full width, only the new page is shown.
						if(offset >= viewWidth)
						{
							canvas.drawBitmap(bitmapCache[bufferIndex], 0, 0, null);
						}
						else
						{
							canvas.drawBitmap(bitmapCache[bufferIndex], -(viewWidth - offset), 0, null);
							canvas.drawBitmap(bitmapCache[previousBufferIndex], offset, 0, null);
						}
					}
				}
			}
			else if(EditorSettings.layoutOrientation == 1)
			{				
				// Vertically, with flipBackwards the current page is drawn shifted up by the
				// offset over the previous one; otherwise the previous page slides down from the
				// top over the current one.
				float offset = y - touchPoint.y;
				
				if(flipBackwards)
				{
					if(offset > 0) offset = 0;
					
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, viewHeight + offset, Region.Op.DIFFERENCE);
					canvas.drawBitmap(bitmapCache[previousBufferIndex], 0, 0, null);
					canvas.restore(); canvas.save(); canvas.clipRect(0, 0, viewWidth, viewHeight + offset);
					canvas.drawBitmap(bitmapCache[bufferIndex], 0, offset, null);
					canvas.restore();
				}
				else
				{
					if(offset < 0) offset = 0;
					
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, offset, Region.Op.DIFFERENCE);
					canvas.drawBitmap(bitmapCache[bufferIndex], 0, 0, null);
					canvas.restore(); canvas.save(); canvas.clipRect(0, 0, viewWidth, offset);
					canvas.drawBitmap(bitmapCache[previousBufferIndex], 0, -(viewHeight - offset), null);
					canvas.restore();
				}
			}
			
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
    /**
     * Tells whether moving back past the first page shows the cover page. For read types other
     * than 4 and 5 it needs atEnd, which callers set just before, and EditorSettings.perfectCover;
     * for types 4 and 5 the listener's current index must be 0 instead.
     */
    private boolean canScroll() {
		boolean scrollable = false;
		if(direction != 4 && direction != 5)
		{
			if(atEnd && EditorSettings.perfectCover)
			{
				scrollable = true;
			}
		}
		else
		{
			int currentIndex = 0; 
			if(pageListener != null) currentIndex = pageListener.getCurrentIndex();
			
			if(currentIndex == 0 && EditorSettings.perfectCover)
			{
				scrollable = true;
			}
		}
		
		return scrollable;
    }
				
    /**
     * Trims the header texts to the room their slots leave: errorText from bookInfo.pageText and
     * lastText from displayText. Two text slots share the width less both margins and 30 pixels; a
     * text slot beside a box, clock or percent slot leaves three wide characters for it; a slot
     * paired with an empty slot (kind 5) gets the whole width. Returns whether the header is
     * shown; with no header nothing is trimmed.
     */
    private boolean layoutText()
    {    	
		int maxWidth;
		boolean visibility;
				
		if(headerHeight > 0)
		{
			visibility = true;
			if(EditorSettings.labelStyle.topLeft == 0 && 
					EditorSettings.labelStyle.topRight == 1)
			{
				// average space
				maxWidth = viewWidth - horizontalMargin*2 - 30;
				
				errorText = bookInfo.pageText;
				
				displayTextWidth = textPaint.measureText(displayText);
				float titleWidth = textPaint.measureText(errorText);
				
				// When both texts do not fit together the title yields: it gets the width the
				// display text leaves, or nothing if that text alone fills the line. At maxWidth
				// 600, a 250-pixel display text and a 400-pixel title, the title is cut to 350;
				// with a 200-pixel title the display text may use 400.
				if((maxWidth - titleWidth) < displayTextWidth)
				{
					// align title & right-aligned text
					float titleSpace = maxWidth - displayTextWidth;
								
					if(titleSpace <= 0)
					{						
						// has no space for displaying title
						errorText = "";
						displayTextWidth = maxWidth;
					}
					else
					{
						// has space to display
						int position = textPaint.breakText(errorText, true, titleSpace, null);
						errorText = errorText.substring(0, position);
					}
				}
				else
				{
					displayTextWidth = maxWidth - titleWidth;
				}
					
				// breakText counts the leading characters that fit the width, so the substring
				// keeps exactly those.
				int position = textPaint.breakText(displayText, true, displayTextWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 1 && 
				EditorSettings.labelStyle.topRight == 0)
			{
				// average space
				maxWidth = viewWidth - horizontalMargin*2 - 30;
				
				errorText = bookInfo.pageText;
				
				displayTextWidth = textPaint.measureText(displayText);
				float titleWidth = textPaint.measureText(errorText);
				
				if((maxWidth - titleWidth) < displayTextWidth)
				{
					// align title & right-aligned text
					float titleSpace = maxWidth - displayTextWidth;
								
					if(titleSpace <= 0)
					{						
						// has no space for displaying title
						errorText = "";
						displayTextWidth = maxWidth;
					}
					else
					{
						// has space to display
						int position = textPaint.breakText(errorText, true, titleSpace, null);
						errorText = errorText.substring(0, position);
					}
				}
				else
				{
					displayTextWidth = maxWidth - titleWidth;
				}
					
				int position = textPaint.breakText(displayText, true, displayTextWidth, null);
				lastText = displayText.substring(0, position);
			}		
			else if(EditorSettings.labelStyle.topLeft == 0 &&
					EditorSettings.labelStyle.topRight == 0)
			{
				// half of the width for each side
				maxWidth = viewWidth - horizontalMargin*2 - 30;
				errorText = bookInfo.pageText;
				
				// Each side gets half the width, measured forward from the text's start.
				int position = textPaint.breakText(errorText, true, maxWidth/2, null);
				errorText = errorText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 1 &&
					EditorSettings.labelStyle.topRight == 1)
			{
				// half of the width for each side
				maxWidth = viewWidth - horizontalMargin*2 - 30;

				int position = textPaint.breakText(displayText, true, maxWidth/2, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 0 &&
					EditorSettings.labelStyle.topRight == 5)
			{
				maxWidth = viewWidth - horizontalMargin*2;
				errorText = bookInfo.pageText;
				
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 1 &&
					EditorSettings.labelStyle.topRight == 5)
			{
				maxWidth = viewWidth - horizontalMargin*2;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 5 &&
					EditorSettings.labelStyle.topRight == 0)
			{
				maxWidth = viewWidth - horizontalMargin*2;
				errorText = bookInfo.pageText;
				
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 5 &&
					EditorSettings.labelStyle.topRight == 1)
			{
				maxWidth = viewWidth - horizontalMargin*2;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 0 &&
					EditorSettings.labelStyle.topRight >= 2 &&
					EditorSettings.labelStyle.topRight <= 4)
			{
				// reserve the width of three characters for the other side
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				errorText = bookInfo.pageText;
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);

			}
			else if(EditorSettings.labelStyle.topLeft == 1 &&
					EditorSettings.labelStyle.topRight >= 2 &&
					EditorSettings.labelStyle.topRight <= 4)
			{
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft >= 2 &&
					EditorSettings.labelStyle.topLeft <= 4 &&
					EditorSettings.labelStyle.topRight == 0)
			{
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				errorText = bookInfo.pageText;
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);

			}
			else if(EditorSettings.labelStyle.topLeft >= 2 &&
					EditorSettings.labelStyle.topLeft <= 4 &&
					EditorSettings.labelStyle.topRight == 1)
			{
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
		}
		else
		{
			visibility = false;
		}
		
		return visibility;
	}
    
    
    /**
     * Main page renderer: draws the page from currentCursor.start into the current buffer
     * (fromBuffer) or straight onto the surface, setting each line's top as it goes. It applies
     * any pending scroll first, then draws backgrounds, shaded boxes, text split around the
     * selection, underlines, annotation underlines and mark icons, and then labels, the edge strip
     * and handles. It records currentCursor.end and dragRow for page turns and hit tests, and
     * posts the surface canvas when it drew there.
     */
    private void drawFrame(boolean fromBuffer) {
        Canvas canvas;
        if (fromBuffer) {
            canvas = pageCanvases[this.bufferIndex];
        } else {
            canvas = surfaceHolder.lockCanvas();
        }
        // Before surfaceChanged has created the buffers, or when the surface cannot be locked,
        // nothing is drawn.
        if (canvas == null) {
            return;
        }
    	canvas.save();
        canvas.clipRect(drawBounds);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(this.backgroundBitmap, null, drawBounds, null);
        } else {
        	canvas.drawColor(backgroundColor);
        }
        canvas.restore();
        events.clear();
        boolean selecting = false;
        if (!layout.lines.isEmpty()) {
        	int selectionStart = -1;
        	int selectionEnd = -1;
        	float underlineWidth = UiHelper.dipToPx(2.0F);
            RectF highlightRect = null;
            // Selection is drawn only when both ends are known; highlightRect grows downward from
            // the band's top as selected lines are drawn.
            if (leftHandle != -1 && lastTouchIndex != -1) {
                selecting = true;
                highlightRect = new RectF();
                highlightRect.left = horizontalMargin;
                highlightRect.top = topMargin + headerHeight + topOffset;
                highlightRect.right = viewWidth - horizontalMargin;
                highlightRect.bottom = highlightRect.top;
                if (forceSettle) {
                    if (selectionBounds == null) {
                        selectionBounds = new RectF();
                    }
                    selectionBounds.setEmpty();
                    cursorRect.setEmpty();
                    selectionRect.setEmpty();
                }
            }
            float lineSpacing = lineGap;
            int selectedTextColor;
            int selectionColor;
            if (EditorSettings.nightMode) {
                selectedTextColor = -8937294;
                selectionColor = -13026238;
            } else {
                selectedTextColor = -2036225;
                selectionColor = -16749900;
            }
            canvas.save();
        	// Text is clipped to the band between the header and the footer, so a line scrolled
        	// partly out of the band is cut off instead of running into the header or footer.
        	canvas.clipRect(0, topMargin + headerHeight + topOffset, viewWidth, viewHeight - bottomInset - bottomMargin2);
            // The pending scroll is applied before lines are placed, so currentCursor.start and
            // contentPadding are current.
            applyPendingScroll();
            if (!cursorStack.isEmpty()) {
            	cursorStack.clear();
            }
            if (selecting) {
            	if (forceSettle) {
            		selectionStart = selectionStartLine;
            		selectionEnd = selectionEndLine;
            	}
            	else {
            		selectionStart = selectionStartLine + currentCursor.start;
            		selectionEnd = selectionEndLine + currentCursor.start;
            	}
            }
 			int newStartRow = -1;
            int bottom = viewHeight - bottomInset - bottomMargin2;
            // yOffset starts at the band's top plus contentPadding, which shifts every line by the
            // scrolled remainder of the first line.
            float yOffset = topMargin + headerHeight + topOffset + contentPadding;
            float xOffset = horizontalMargin;
            int row = currentCursor.start;
            int lineCount = layout.lines.size();
            float fontD = layout.getPaint((byte)0).descent();
            // Same inset as in drawContentPage: 8 pixels for spacing 20 and descent 6.
            float textTop = (baseTextSize - (fontD > 8.0F ? fontD / 2.0F : 4.0F)) / 2.0F;
            RectF boxRect = new RectF(0, topMargin + headerHeight + topOffset, viewWidth, topMargin+headerHeight+topOffset);
            TextLine line;
			// The loop stops at the last line or when the next line, with a heading's space above it,
			// would not fit whole in the text band; in scroll mode a line that starts above the band's
			// bottom is drawn cut. row then ends one past the last line drawn.
			while (row < lineCount && (EditorSettings.readMode == 1 ? yOffset < bottom : yOffset + layout.lines.get(row).height * (spacedAbove(row) ? 2 : 1) <= bottom)) {
                boolean lineUnderlined = false;
                boolean lineStyled = false;
                line = layout.lines.get(row);
                // Each line's top is recorded here; hit tests, handles and page turns read these
                // tops later.
                line.top = yOffset;
                if (row == currentCursor.start) {
                	cursorOnLine = line.lastSelected;
                }
				// newStartRow becomes the first paragraph start on the page, or the line before
				// the first chapter start after the first line; setScrollDirection receives it.
				if (newStartRow == -1) {
					if (line.isParagraphStart()) {
						newStartRow = row;
					}
					else if (line.isChapterStart() && row > currentCursor.start) {
						newStartRow = row - 1;
					}
				}
                if (line.type == '\'' && EditorSettings.showNoteSeparator) {
					// horizontal separator line
					yOffset += line.height;
					TextPaint lpt = layout.getPaint((byte)0);
                    // A separator that follows a heading takes the title color (activeColor); any
                    // other separator takes the footer color.
                    if (row > 0 && layout.lines.get(row-1).isChapterStart()) {
                    	lpt.setColor(activeColor);
                    }
        			else {
                    	lpt.setColor(footerColor);
        			}
    				lpt.setStyle(Paint.Style.STROKE);
    				float oW = lpt.getStrokeWidth();
    				lpt.setStrokeWidth(2f);
    				linePath.rewind();
    				linePath.moveTo(xOffset, line.top+line.height / 2);
    				linePath.lineTo(line.width + xOffset+horizontalMargin/2, line.top+line.height / 2);
    				canvas.drawPath(linePath, lpt);
    				lpt.setStrokeWidth(oW);
    				if (selecting) {
                		highlightRect.bottom = yOffset + (line.expanded ? expandedRowHeight : baseTextSize);
                	}
                }
                else if (line.type == 10) {
                	// Zero-height image lines take no space and draw nothing.
                	if (line.height > 0) {
                    	if (bitmapMatrix == null) {
                    		bitmapMatrix = new Matrix();
                    	} else {
                    		bitmapMatrix.reset();
                    	}
                    	// cumulativeY holds the image's x: the line's startX plus half of the
                    	// width the scaled image leaves free.
                    	float cumulativeY = xOffset + line.startX;
                    	float drawHeight = line.height;
                    	if (row == currentCursor.mark) {
                        	drawHeight = currentCursor.zoom;
                    	}
                    	Bitmap bitmap = line.getBitmap();
                    	if (bitmap != null) {
                	    	float ratio = (float) drawHeight / (float) bitmap.getHeight();
                	    	float cumulativeX = ratio * (float) bitmap.getWidth();
                	    	cumulativeY += (line.width - cumulativeX) / 2;
                        	bitmapMatrix.postScale(ratio, ratio);
                        	bitmapMatrix.postTranslate(cumulativeY, yOffset);
                        	canvas.drawBitmap(bitmap, bitmapMatrix, null);
                    	}
                    	// The full line height is advanced even for a cut line, so the lines after
                    	// it keep their places.
                    	yOffset+= line.height;
                    	if (selecting) {
                    		highlightRect.bottom = yOffset + (line.expanded ? expandedRowHeight: baseTextSize);
                    	}
                	}
                }
                else {
                	PathEffect effect = null;
                    // Each line type has its own paint; lineDescent places underlines just below
                    // the baseline.
                    TextPaint lpt = layout.getPaint(line.type);
                    lineDescent = (int) lpt.descent();
                	lpt.setStrokeCap(Paint.Cap.ROUND);
                    if (line.hasAnnotation()) {
                        lineStyled = true;
                    }
                    if (line.isLink()) {
                        lineUnderlined = true;
                    	linePath.rewind();
                    }
                    else if (underlineStyle > 0 && underlineStyle < 5) {
                        lineUnderlined = true;
                    	linePath.rewind();
                        effect = underlineStyle == 1 ? dotEffect : null;
        				if (underlineStyle == 2) {
        					effect = dashEffect;
        				}
        				else if (underlineStyle == 3) {
        					effect = dashDotEffect;
        				}
                    }
    				lpt.setStyle(Paint.Style.FILL);
                    // yOffset moves from the line's top to its baseline before anything is drawn.
                    yOffset += line.height;
                    // A heading line gets an extra line height of space above it, but only the first
                    // line of a heading.
                    if (spacedAbove(row)) {
                		yOffset += line.height;
                    }
                    if (underlineStyle == 5) {
            	        // box selection
                    	boxRect.bottom = yOffset + fontD + textTop + lineSpacing / 3.0F;
                    	if (boxRect.top  < boxRect.bottom - line.height - baseTextSize - lineSpacing) {
                    		boxRect.top = boxRect.bottom - line.height - baseTextSize - lineSpacing;
                    	}
						if (line.lastSelected && !TextPager.isHeaderType(line.type)) {
                        	lpt.setColor(gridColor);
                        	canvas.drawRect(boxRect, lpt);
						}
                    	boxRect.top = boxRect.bottom;
                    }
                    if (selecting) {
                        if (row == selectionStart) {
                            highlightRect.top = line.top;
                            highlightRect.bottom = lineDescent + yOffset + 2;
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            // save as left for first part of line
                            highlightRect.left = line.charPositions[leftHandle] + xOffset;

                            // lastSel is the start line's last visible character, or
                            // lastTouchIndex when the selection starts and ends on this line.
                            int lastSel = line.length - 1 - line.suffixChars;
                            if (selectionStart == selectionEnd) {
                            	lastSel = lastTouchIndex;
                            }
                            highlightRect.right = line.charPositions[lastSel + 1] + xOffset;
                            if (forceSettle) {
                                startHandle.setBounds((int) highlightRect.left - startHandle.getIntrinsicWidth() / 2,
                                        (int) highlightRect.top -
                                                startHandle.getIntrinsicHeight(), (int) highlightRect.left +
                                        startHandle.getIntrinsicWidth() / 2, (int) highlightRect.top);
                                // The start handle may stick out at most 16dp past the left edge
                                // and is pushed down until its bottom reaches the text band.
                                Rect bounds = startHandle.getBounds();
                                if (bounds.left < -UiHelper.dipToPx(getContext(), 16)) {
                                	bounds.offset(-(UiHelper.dipToPx(getContext(), 16) + bounds.left), 0);
                                }
                                if (bounds.bottom < topMargin + headerHeight + topOffset) {
                                	bounds.offset(0, topMargin + headerHeight + topOffset - bounds.bottom);
                                }
                                if (selectionStart == selectionEnd) {
                                    endHandle.setBounds((int) highlightRect.right - endHandle.getIntrinsicWidth() / 2,
                                            (int) highlightRect.bottom, (int) highlightRect.right +
                                            endHandle.getIntrinsicWidth() / 2, (int) highlightRect.bottom +
                                            endHandle.getIntrinsicHeight());
                                    bounds = endHandle.getBounds();
                                    // The end handle may stick out at most 16dp past baseRow and
                                    // is pulled up until its top lies inside the text band.
                                    if (bounds.right > baseRow + UiHelper.dipToPx(getContext(), 16)) {
                                    	bounds.offset(baseRow + UiHelper.dipToPx(getContext(), 16)-bounds.right, 0);
                                    }
                                    if (bounds.top > viewHeight - bottomMargin2 - bottomInset) {
                                    	bounds.offset(0, viewHeight-bottomMargin2 - bottomInset - bounds.top);
                                    }
                                }
                                selectionBounds.left = highlightRect.left;
                                selectionBounds.right = highlightRect.right;
                            }
                        	cursorRect.set(highlightRect);
                            lpt.setColor(selectionColor);
                            canvas.drawRect(highlightRect, lpt);
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isChapterStart() ? activeColor : textColor);
                            }
                            canvas.drawPosText(line.text.substring(0, leftHandle), spQ, lpt);

                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.prefixChars] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[leftHandle] + xOffset, (lineDescent + yOffset));
                                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
                				lpt.setStyle(Paint.Style.FILL);
                            }
                            lpt.setColor(selectedTextColor);
                            // The position array is shifted two floats per character so
                            // drawPosText starts at the first selected character; the later shift
                            // is relative to this one.
                            System.arraycopy(spQ, leftHandle * 2, spQ, 0, line.length * 2);
                            canvas.drawPosText(line.text.substring(leftHandle, lastSel + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.rewind();
            					linePath.moveTo(line.charPositions[leftHandle] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[lastSel + 1] + xOffset, (lineDescent + yOffset));
                                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
                				lpt.setStyle(Paint.Style.FILL);
            				}
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isChapterStart() ? activeColor : textColor);
                            }
                            System.arraycopy(spQ, (lastSel + 1 - leftHandle) * 2, spQ, 0, line.length * 2);
                            canvas.drawPosText(line.text.substring(lastSel + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.rewind();
            					linePath.moveTo(line.charPositions[lastSel + 1] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            // Annotated lines get a 2dp underline in their annotation color, from
                            // charPositions[selStart] to charPositions[selEnd + 1].
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			lpt.setColor(activeColors[line.annotationColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.selStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.selEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
                                // The mark icon is centered on the underline, 3 pixels before the
                                // annotation's end, and kept inside viewWidth; its bounds are
                                // saved for drawing after the loop and for tap tests.
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	int addX = (int) ((line.charPositions[line.selEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	EditAction modify = new EditAction();
                                	modify.id = line.annotationId;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                        else if (row > selectionStart && row < selectionEnd) {
                            // Each further selected line's band starts one pixel above the
                            // previous band's bottom, so the bands join.
                            highlightRect.top = highlightRect.bottom - 1;
                            highlightRect.bottom = lineDescent + yOffset + 2;
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            highlightRect.left = line.charPositions[line.prefixChars] + xOffset;
                            highlightRect.right = line.charPositions[line.length - line.suffixChars] + xOffset;
                            if (forceSettle) {
                                // selectionBounds widens to the widest selected line.
                                if (selectionBounds.left > highlightRect.left) {
                                    selectionBounds.left = highlightRect.left;
                                }
                                if (selectionBounds.right < highlightRect.right) {
                                    selectionBounds.right = highlightRect.right;
                                }
                            }
                            lpt.setColor(selectionColor);
                            canvas.drawRect(highlightRect, lpt);
                            lpt.setColor(selectedTextColor);
                            canvas.drawPosText(line.text, spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.prefixChars] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			lpt.setColor(activeColors[line.annotationColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.selStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.selEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
            	                
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	int addX = (int) ((line.charPositions[line.selEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	EditAction modify = new EditAction();
                                	modify.id = line.annotationId;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                        else if (row == selectionEnd) {
                            // The last selected line is highlighted from its first visible
                            // character through lastTouchIndex.
                            highlightRect.top = highlightRect.bottom - 1;
                            highlightRect.bottom = lineDescent + yOffset + 2;
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            highlightRect.left = line.charPositions[line.prefixChars] + xOffset;
                            highlightRect.right = line.charPositions[lastTouchIndex + 1] + xOffset;
                            if (forceSettle) {
                                endHandle.
                                        setBounds((int) highlightRect.right - endHandle.getIntrinsicWidth() / 2,
                                                (int) highlightRect.bottom, (int) highlightRect.right +
                                                        endHandle.getIntrinsicWidth() / 2, (int) highlightRect.bottom +
                                                        endHandle.getIntrinsicHeight());
                                Rect bounds = endHandle.getBounds();
                                if (bounds.right > baseRow + UiHelper.dipToPx(getContext(), 16)) {
                                bounds.offset(baseRow + UiHelper.dipToPx(getContext(), 16) - bounds.right, 0);
                                }
                                if (bounds.top > viewHeight - bottomMargin2 - bottomInset) {
                                	bounds.offset(0, viewHeight - bottomMargin2 - bottomInset - bounds.top);
                                }
                                if (selectionBounds.right < highlightRect.right) {
                                    selectionBounds.right = highlightRect.right;
                                }
                            }
                        	selectionRect.set(highlightRect);
                            lpt.setColor(selectionColor);
                            canvas.drawRect(highlightRect, lpt);
                            lpt.setColor(selectedTextColor);
                            canvas.drawPosText(line.text.substring(0, lastTouchIndex + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.prefixChars] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[lastTouchIndex + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
                				lpt.setStyle(Paint.Style.FILL);
            				}
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isChapterStart() ? activeColor : textColor);
                            }
                            System.arraycopy(spQ, (lastTouchIndex + 1) * 2, spQ, 0, line.length * 2);
                            canvas.drawPosText(line.text.substring(lastTouchIndex + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.rewind();
            					linePath.moveTo(line.charPositions[lastTouchIndex + 1] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			lpt.setColor(activeColors[line.annotationColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.selStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.selEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
            	                
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	int addX = (int) ((line.charPositions[line.selEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	EditAction modify = new EditAction();
                                	modify.id = line.annotationId;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                        else {
                            // Lines outside the selection, and all lines without one, take
                            // highlightColor for links, activeColor for chapter starts and
                            // textColor otherwise.
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isChapterStart() ? activeColor : textColor);
                            }
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            canvas.drawPosText(line.text, spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.prefixChars] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			lpt.setColor(activeColors[line.annotationColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.charPositions[line.selStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.charPositions[line.selEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
            	                
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	int addX = (int) ((line.charPositions[line.selEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	EditAction modify = new EditAction();
                                	modify.id = line.annotationId;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                    }
                    else {
                        if (line.isLink()) {
                            lpt.setColor(highlightColor);
                        } else {
                            lpt.setColor(line.isChapterStart() ? activeColor : textColor);
                        }
                        float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                        canvas.drawPosText(line.text, spQ, lpt);
                        if (lineUnderlined) {
                        	lpt.setPathEffect(effect);
        					lpt.setStyle(Paint.Style.STROKE);
        					linePath.moveTo(line.charPositions[line.prefixChars] + xOffset, (lineDescent + yOffset));
        					linePath.lineTo(line.charPositions[line.length - line.suffixChars] + xOffset, (lineDescent + yOffset));
        	                canvas.drawPath(linePath, lpt);
                            lpt.setPathEffect(null);
        				}
                        if (lineStyled) {
        					linePath.rewind();
        					float lw = lpt.getStrokeWidth();
        					lpt.setStrokeWidth(underlineWidth);
        	    			lpt.setColor(activeColors[line.annotationColor]);
        					lpt.setStyle(Paint.Style.STROKE);
        					linePath.moveTo(line.charPositions[line.selStart] + xOffset, (lineDescent + yOffset));
        					linePath.lineTo(line.charPositions[line.selEnd + 1] + xOffset, (lineDescent + yOffset));
        	                canvas.drawPath(linePath, lpt);
        	                lpt.setStrokeWidth(lw);
        	                
                            if (line.hasMarkIcon()) {
                            	float inset = 3f;
                            	int addX = (int) ((line.charPositions[line.selEnd + 1] + xOffset) - inset);
                            	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                            	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                            			currentBackground.getIntrinsicHeight() + addY);
                            	if (iconRect.right > viewWidth) {
                            		iconRect.offset(viewWidth - iconRect.right, 0);
                            	}
                            	EditAction modify = new EditAction();
                            	modify.id = line.annotationId;
                            	modify.bounds = iconRect;
                            	events.add(modify);
                            }
        				}
                    }
                }
				row++;
                // The next line starts below this line's spacing, plus paragraphSpacing after a
                // paragraph-start line and the spread lineGap.
                yOffset += (line.isParagraphStart() ? paragraphSpacing : 0) + (line.expanded ? expandedRowHeight: baseTextSize) + lineSpacing;
            }
		    // Icons are drawn after all lines, so text drawn later cannot cover them.
		    if (events.size() > 0) {
			    for (EditAction eMod: events) {
		    		currentBackground.setBounds(eMod.bounds);
		    		currentBackground.draw(canvas);
			    }
		    }
			// Restoring ends the text-band clip before labels and handles are drawn.
			canvas.restore();

			// currentCursor.end and dragRow come from what was actually drawn, so the next forward
			// turn starts right after the last line shown.
			currentCursor.end = row - 1;
    		// When the page ends just before a chapter start, the page's last line serves as the
    		// paragraph base.
    		if (newStartRow == -1 && row < lineCount) {
    			if (layout.lines.get(row).isChapterStart()) {
    				newStartRow = row - 1;
    			}
    		}
	    	// Only buffer draws signal the listener, with setScale(Double.NEGATIVE_INFINITY), once
	    	// per change of dragRow.
	    	if (fromBuffer && dragRow != row) {
	    		dragRow = row;
	    		if (pageListener != null) {
            		pageListener.setScale(Double.NEGATIVE_INFINITY);
            	}
	    	}
	    	dragRow = row;
    		setScrollDirection(newStartRow);
    		TextPager.flushBitmapCache();
        }
        drawLabels(canvas);
        // A direct surface draw always paints the edge strip; buffer draws paint it only when
        // flagged.
        if (!fromBuffer) {
            drawEdgeShadow(canvas);
        }
        else if (this.pendingRedraw[this.bufferIndex]) {
            drawEdgeShadow(canvas);
            this.pendingRedraw[this.bufferIndex] = false;
        }
        // Handles are drawn last; one crossing viewWidth flags the buffer so the next frame drawn
        // into it repaints the edge strip, and missing handle bounds make selectionBounds fall
        // back to the band's edges.
        if (selecting && forceSettle) {
            if (!startHandle.getBounds().isEmpty()) {
                selectionBounds.top = startHandle.getBounds().top;
                startHandle.draw(canvas);
                if (startHandle.getBounds().right > viewWidth) {
                    this.pendingRedraw[this.bufferIndex] = true;
                }
            }
	        else
	        {
                selectionBounds.top = topMargin + headerHeight + topOffset;
	        }
            if (!endHandle.getBounds().isEmpty()) {
                selectionBounds.bottom = endHandle.getBounds().bottom;
                endHandle.draw(canvas);
                if (endHandle.getBounds().right > viewWidth) {
                    this.pendingRedraw[this.bufferIndex] = true;
                }
            }
	        else
	        {
		        selectionBounds.bottom = viewHeight - bottomMargin2 - bottomInset;
	        }
        }
        // Clearing firstDraw records that the surface, not the buffer, holds the latest page.
        if (!fromBuffer) {
            surfaceHolder.unlockCanvasAndPost(canvas);
            firstDraw = false;
        }
    }
    /**
     * True when the header shows a box, clock or percent label on either side, or the footer shows
     * any non-empty slot. drawContent repaints the label bands only when this holds, and
     * preparePreviousPage uses it to choose the cover page.
     */
    private boolean shouldUseFallback() {
        return EditorSettings.topReadInfo && ((EditorSettings.labelStyle.topLeft >= 2 && EditorSettings.labelStyle.topLeft <= 4) || (EditorSettings.labelStyle.topRight >= 2 && EditorSettings.labelStyle.topRight <= 4)) || (EditorSettings.bottomReadInfo && (EditorSettings.labelStyle.bottomLeft != 5 || EditorSettings.labelStyle.bottomCenter != 5 || EditorSettings.labelStyle.bottomRight != 5));
    }

    /**
     * Shows or hides the selection toolbar when one has been created.
     */
    private void notifyCallback(boolean z) {
        if (this.textToolbar != null) {
            this.textToolbar.setVisible(z);
        }
    }

    /**
     * True on API 19 and up when there is a status bar; surfaceChanged then ignores size changes
     * equal to the navigation bar.
     */
    private boolean isLayoutSupported() {
        return Build.VERSION.SDK_INT >= 19 && UiHelper.getStatusBarHeight(getContext()) > 0;
    }

    /**
     * Fills a buffer (whichCanvas, or the current one for -1) with the page background and one of
     * two fixed messages picked by atEnd2. With footerAlignMode 0 the message runs downward one
     * character at a time, footerGap + 2 pixels apart, in a column at the left (x 10) or right
     * edge chosen by footerPosition and direction. With mode 1 it is drawn centered across the
     * width near the bottom (forward) or the top (backward).
     */
    private void drawEndOfBook(int whichCanvas) {
        float xWhere = 10.0F;
        if (whichCanvas == -1) {
            whichCanvas = this.bufferIndex;
        }
        Canvas canvas = this.pageCanvases[whichCanvas];
        if (canvas != null) {
            canvas.save();
            canvas.clipRect(this.drawBounds);
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            } else {
                canvas.drawColor(backgroundColor);
            }
            canvas.restore();
            String endOfBook;
            // Both read-type branches pick the same message for a given direction.
            if (this.direction == 5 || this.direction == 4) {
                if (this.atEnd2) {
                    endOfBook = "\u5df2\u5230\u672c\u4e66\u672b\u5c3e";
                } else {
                    endOfBook = "\u5df2\u5230\u672c\u4e66\u5f00\u5934";
                }
            } else if (this.atEnd2) {
                endOfBook = "\u5df2\u5230\u672c\u4e66\u672b\u5c3e";
            } else {
                endOfBook = "\u5df2\u5230\u672c\u4e66\u5f00\u5934";
            }
            TextPaint paint = this.layout.getPaint((byte) 0);
            paint.setColor(this.footerColor);
            if (EditorSettings.footerAlignMode == 0) {
                if (EditorSettings.footerPosition == 0) {
                    xWhere = (float) ((this.viewWidth - EditorSettings.footerGap) - 10);
                    // The column starts half the message's measured length above the middle, so it
                    // sits about centered vertically.
                    float yWhere = ((float) (this.viewHeight / 2)) - (paint.measureText(endOfBook) / 2.0F);
                    for (int index = 0; index < endOfBook.length(); index++) {
                        canvas.drawText(endOfBook, index, index + 1, xWhere, yWhere, paint);
                        yWhere += (float) (EditorSettings.footerGap + 2);
                    }
                } else if (EditorSettings.footerPosition == 2) {
                    if (!this.atEnd2) {
                        xWhere = (float) ((this.viewWidth - EditorSettings.footerGap) - 10);
                    }
                    float yWhere = ((float) (this.viewHeight / 2)) - (paint.measureText(endOfBook) / 2.0F);
                    for (int index = 0; index < endOfBook.length(); index++) {
                        canvas.drawText(endOfBook, index, index + 1, xWhere, yWhere, paint);
                        yWhere += (float) (EditorSettings.footerGap + 2);
                    }
                } else if (EditorSettings.footerPosition == 1) {
                    if (this.atEnd2) {
                        xWhere = (float) ((this.viewWidth - EditorSettings.footerGap) - 10);
                    }
                    // footerPosition 1 ends the column near the bottom: it starts the message's
                    // measured length plus 20 pixels above it.
                    float yWhere = (((float) this.viewHeight) - paint.measureText(endOfBook)) - 20.0F;
                    for (int index = 0; index < endOfBook.length(); index++) {
                        canvas.drawText(endOfBook, index, index + 1, xWhere, yWhere, paint);
                        yWhere += (float) (EditorSettings.footerGap + 2);
                    }
                }
            } else if (EditorSettings.footerAlignMode == 1) {
                Paint.Align align = paint.getTextAlign();
                paint.setTextAlign(Paint.Align.CENTER);
                if (this.atEnd2) {
                    // In this mode xWhere holds the text's y coordinate.
                    xWhere = (float) ((this.viewHeight - (EditorSettings.footerGap / 3)) - 10);
                } else {
                    xWhere = (float) (EditorSettings.footerGap + 10);
                }
                canvas.drawText(endOfBook, (float) (this.viewWidth / 2), xWhere, paint);
                paint.setTextAlign(align);
            }
            if (this.pendingRedraw[whichCanvas]) {
                drawEdgeShadow(canvas);
                this.pendingRedraw[whichCanvas] = false;
            }
        }
    }

    // The cover layout is picked at random once and then kept.
    private void drawPageStyle(int whichCanvas) {
        if (this.hoverRow == -1) {
            this.hoverRow = new Random().nextInt(10000) % 2;
        }
        if (this.hoverRow == 0) {
            drawDetailedPage(whichCanvas);
        } else {
            drawCompactPage(whichCanvas);
        }
    }

    /**
     * Draws the detailed cover page into a buffer: the title in a band at the top, the author in a
     * tinted bar below it, the listener's cover bitmap in a framed box, five info lines with
     * underlines to its right, and the description laid out by CoverTextView in a framed box
     * below. Sizes depend on the screen density bucket.
     */
    private void drawDetailedPage(int whichCanvas) {
        if (whichCanvas == -1) {
            whichCanvas = this.bufferIndex;
        }
        Canvas canvas = this.pageCanvases[whichCanvas];
        if (canvas != null) {
            int beginLength;
            int coverMarginTop;
            int boxMarginTop;
            int horOffset;
            int titleBottom;
            Context context = getContext();
            // Densities 120 and 160, then 213 and 240, then all others pick increasing gaps for
            // the page top and the title band.
            switch (LayoutSettings.getDisplayMetrics2().densityDpi) {
                case 120:
                case 160:
                    beginLength = UiHelper.dipToPx(context, 10.0F);
                    coverMarginTop = UiHelper.dipToPx(getContext(), 60.0F);
                    break;
                case 213:
                case 240:
                    beginLength = UiHelper.dipToPx(context, 15.0F);
                    coverMarginTop = UiHelper.dipToPx(getContext(), 80.0F);
                    break;
                default:
                    beginLength = UiHelper.dipToPx(context, 20.0F);
                    coverMarginTop = UiHelper.dipToPx(getContext(), 90.0F);
                    break;
            }
            boxMarginTop = beginLength;
            horOffset = UiHelper.dipToPx(context, 15.0F);
            canvas.save();
            canvas.clipRect(this.drawBounds);
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            } else {
                canvas.drawColor(this.backgroundColor);
            }
            TextPaint tvPaint = new TextPaint();
            tvPaint.setAntiAlias(true);
            Rect clipRect = new Rect(this.drawBounds);
            // Text is clipped half the side inset short of the right edge, so long titles stop
            // before it.
            clipRect.right -= horOffset / 2;
            canvas.restore(); canvas.save(); canvas.clipRect(clipRect);
            tvPaint.setFakeBoldText(true);
            tvPaint.setTextSize((float) UiHelper.dipToPx(context, 35.0F));
            tvPaint.setColor(this.textColor);
            Paint.FontMetrics fm = tvPaint.getFontMetrics();
            // The baseline centers the title's font box in the top band of height coverMarginTop.
            int titleBaseline = (int) (coverMarginTop - (coverMarginTop - (fm.bottom - fm.top)) / 2.0F - fm.bottom + clipRect.top);
            canvas.drawText(this.bookInfo.title, (float) horOffset, (float) titleBaseline, tvPaint);
            canvas.restore(); canvas.save(); canvas.clipRect(this.drawBounds);

            int headLength = UiHelper.dipToPx(getContext(), 40.67F);
            Rect headRect = new Rect(0, coverMarginTop, this.drawBounds.right, coverMarginTop + headLength);
            // Both gradient stops are equal, so the bar is a flat translucent tint.
            int[] colors = EditorSettings.nightMode ? new int[]{855650664, 855650664} : new int[]{864813056, 864813056};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setGradientType(0);
            drawable.setBounds(headRect);
            drawable.draw(canvas);
            canvas.restore(); canvas.save(); canvas.clipRect(clipRect);
            tvPaint.setFakeBoldText(false);
            tvPaint.setTextSize((float) UiHelper.dipToPx(context, 25.0F));
            // A -0.25 text skew slants the author line.
            tvPaint.setTextSkewX(-0.25F);
            fm = tvPaint.getFontMetrics();
            int authorBaseline = (int) (headLength - (headLength - (fm.bottom - fm.top)) / 2.0F - fm.bottom + headRect.top);
            canvas.drawText(String.format("\u4f5c\u8005: %s", new Object[]{this.bookInfo.author}), (float) horOffset, (float) authorBaseline, tvPaint);

            boxMarginTop += headRect.bottom;
            int coverWidth = UiHelper.dipToPx(context, 117.3F);
            int coverHeight = UiHelper.dipToPx(context, 176.0F);
            NinePatchDrawable coverBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox);
            headRect.set(horOffset, boxMarginTop, coverWidth + horOffset, coverHeight + boxMarginTop);
            if (this.clipRect2 == null) {
                this.clipRect2 = new Rect(headRect);
            } else {
                this.clipRect2.set(headRect);
            }
            coverBox.setBounds(headRect);
            coverBox.draw(canvas);
            Bitmap bitmap = null;
            BitmapDrawable coverDrawable = null;
            if (this.pageListener != null){
                bitmap = this.pageListener.captureBitmap();
            }

            if (bitmap != null) {
                coverDrawable = new BitmapDrawable(bitmap);
            }
            // The cover bitmap sits 3 pixels inside the frame.
            headRect.inset(3, 3);
            if (coverDrawable != null) {
                coverDrawable.setBounds(headRect);
                coverDrawable.draw(canvas);
            }
            if (checkMetadata(this.bookInfo)) {
                Rect rect2 = new Rect(headRect);
                rect2.top = rect2.bottom - UiHelper.dipToPx(context, 30.0F);
                tvPaint.setColor(EditorSettings.nightMode ? 1711287390 : -1721892864);
                canvas.drawRect(rect2, tvPaint);
                tvPaint.setTextSkewX(0.0F);
                tvPaint.setTextSize((float) UiHelper.dipToPx(context, 16.0F));
                tvPaint.setColor(-1);
                fm = tvPaint.getFontMetrics();
                float sHeight = fm.bottom - fm.top;
                titleBottom = (int) (rect2.height() - (rect2.height() - sHeight) / 2.0F - fm.bottom + rect2.top);
                tvPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("\u4e0b\u8f7d\u5b8c\u7f8e\u6249\u9875", (float) (rect2.left + (rect2.width() / 2)), (float) titleBottom, tvPaint);
                tvPaint.setColor(this.textColor);
                tvPaint.setTextAlign(Paint.Align.LEFT);
            }
            // Night mode dims the cover with a fixed translucent overlay.
            if (EditorSettings.nightMode) {
                tvPaint.setColor(2130706432);
                canvas.drawRect(headRect, tvPaint);
                tvPaint.setColor(this.textColor);
            }
            int introMarginTop = UiHelper.dipToPx(context, 5.0F);
            int beginLengthNext = UiHelper.dipToPx(context, 20.0F);
            int TVTextMarginTop = UiHelper.dipToPx(context, 35.0F);
            NinePatchDrawable introBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline);
            int introMarginTopNext = introMarginTop + introBox.getIntrinsicHeight();
            tvPaint.setTextSkewX(0.0F);
            tvPaint.setTextSize((float) beginLengthNext);
            // Info lines start one text size below the cover's top and step 35dp, each with an
            // underline 5dp below its baseline, reaching to the right inset.
            int h = beginLengthNext + headRect.top;
            int TVTextMarginLeft = headRect.right + horOffset;
            canvas.drawText(String.format("\u7c7b\u578b: %s", new Object[]{this.bookInfo.category}), (float) TVTextMarginLeft, (float) h, tvPaint);

            Rect introRect = new Rect();
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            canvas.drawText(String.format("\u72b6\u6001: %s", new Object[]{this.bookInfo.status}), (float) TVTextMarginLeft, (float) h, tvPaint);
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            canvas.drawText(String.format("\u5b57\u6570: %s", new Object[]{this.bookInfo.wordCount}), (float) TVTextMarginLeft, (float) h, tvPaint);
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            canvas.drawText(String.format("\u7ae0\u8282: %d\u7ae0", new Object[]{Integer.valueOf(this.bookInfo.chapterCount)}), (float) TVTextMarginLeft, (float) h, tvPaint);
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            // The format line gets a different prefix unless the format string starts with a fixed
            // prefix.
            if (this.bookInfo.format.startsWith("\u5728\u7ebf")) {
                canvas.drawText(String.format("\u683c\u5f0f: %s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) h, tvPaint);
            } else {
                canvas.drawText(String.format("\u683c\u5f0f: \u672c\u5730%s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) h, tvPaint);
            }
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            beginLength += headRect.bottom;
            NinePatchDrawable TVBackBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_introbox_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_introbox);
            headRect.set(horOffset, beginLength, this.drawBounds.right - horOffset, this.drawBounds.bottom - horOffset);
            TVBackBox.setBounds(headRect);
            TVBackBox.draw(canvas);

            CoverTextView TV = new CoverTextView(getContext(), tvPaint, headRect.width(), headRect.height());
            TV.setLineSpacing(UiHelper.dipToPx(context, 8.0F));
            TV.setPaddingAndLineCount(horOffset, horOffset, horOffset, 0);
            if (StringUtils.hasText(this.bookInfo.description)) {
                TV.setTextColor(this.textColor);
                TV.setBigCharCount(3);
                TV.setTextAndLayout("\u7b80\u4ecb:\n" + this.bookInfo.description);
            } else {
                int rr = Color.red(this.textColor);
                int gg = Color.green(this.textColor);
                int bb = Color.blue(this.textColor);
                // Without a description a fallback message is shown in a color whose red channel
                // is raised by 20 (night) or 60 (day) modulo 255: red 250 by day becomes 310 % 255
                // = 55.
                TV.setTextColor(Color.rgb(((EditorSettings.nightMode ? 20 : 60) + rr) % 255, gg, bb));
                TV.setBigCharCount(3);
                TV.setTextAndLayout("\u7b80\u4ecb:\n\u62b1\u6b49\uff0c\u7b80\u4ecb\u65e0\u6cd5\u83b7\u53d6\u3002");
            }
            // CoverTextView draws at its own origin, so the canvas is moved to the box's corner
            // first and the restore undoes it.
            canvas.translate((float) horOffset, (float) beginLength);
            TV.draw(canvas);
            canvas.restore();
            if (this.pendingRedraw[whichCanvas]) {
                drawEdgeShadow(canvas);
                this.pendingRedraw[whichCanvas] = false;
            }
        }
    }

    /**
     * Draws the compact cover page: a tinted side bar with the title and author as vertical text,
     * the framed cover to its right, unlabeled info lines beside the cover, and a heading with the
     * description below. Gaps and the side bar width depend on the density bucket.
     */
    private void drawCompactPage(int whichCanvas) {
        if (whichCanvas == -1) {
            whichCanvas = this.bufferIndex;
        }
        Canvas canvas = this.pageCanvases[whichCanvas];
        if (canvas != null) {
            int sideBarWidth;
            int horOffset;
            int beginLength;
            Context context = getContext();
            switch (LayoutSettings.getDisplayMetrics2().densityDpi) {
                case 120:
                case 160:
                    beginLength = UiHelper.dipToPx(context, 10.0F);
                    horOffset = UiHelper.dipToPx(context, 10.0F);
                    sideBarWidth = UiHelper.dipToPx(getContext(), 60.0F);
                    break;
                case 213:
                case 240:
                    beginLength = UiHelper.dipToPx(context, 15.0F);
                    horOffset = UiHelper.dipToPx(context, 15.0F);
                    sideBarWidth = UiHelper.dipToPx(getContext(), 70.0F);
                    break;
                default:
                    beginLength = UiHelper.dipToPx(context, 20.0F);
                    horOffset = UiHelper.dipToPx(context, 20.0F);
                    sideBarWidth = UiHelper.dipToPx(getContext(), 80.0F);
                    break;
            }
            UiHelper.dipToPx(context, 15.0F);
            canvas.save();
            canvas.clipRect(this.drawBounds);
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            } else {
                canvas.drawColor(this.backgroundColor);
            }
            TextPaint tvPaint = new TextPaint();
            tvPaint.setAntiAlias(true);
            Rect clipRect = new Rect(0, 0, sideBarWidth, this.drawBounds.bottom);
            int[] colors = EditorSettings.nightMode ? new int[]{855650664, 855650664} : new int[]{864813056, 864813056};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setGradientType(0);
            drawable.setBounds(clipRect);
            drawable.draw(canvas);
            tvPaint.setFakeBoldText(true);
            tvPaint.setTextSize((float) UiHelper.dipToPx(context, 35.0F));
            tvPaint.setColor(this.textColor);
            tvPaint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fm = tvPaint.getFontMetrics();
            // Each vertical step is the font's ascent-to-descent height rounded up to whole
            // pixels.
            float sHeight = (float) ((int) Math.ceil((double) (fm.descent - fm.ascent)));
            // drawVerticalText returns the y below the title, where the author column continues.
            float titleEndY = drawVerticalText(this.bookInfo.title,
                    canvas, tvPaint, sHeight, sideBarWidth / 2,
                    beginLength + sHeight);

            tvPaint.setFakeBoldText(false);
            if (this.bookInfo.author != null && this.bookInfo.author.length() > 0) {
                tvPaint.setTextSize((float) UiHelper.dipToPx(context, 25.0F));
                fm = tvPaint.getFontMetrics();
                sHeight = (float) ((int) Math.ceil((double) (fm.descent - fm.ascent)));
                drawVerticalText(String.format(" | %s", new Object[]{this.bookInfo.author}),
                        canvas, tvPaint, sHeight, sideBarWidth / 2, titleEndY);
            }
            tvPaint.setTextAlign(Paint.Align.LEFT);
            int coverTop = beginLength * 2;
            int contentLeft = sideBarWidth + horOffset;
            int coverWidth = UiHelper.dipToPx(context, 117.3F);
            int coverHeight = UiHelper.dipToPx(context, 176.0F);
            NinePatchDrawable coverBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox);
            clipRect.set(contentLeft, coverTop, coverWidth + contentLeft, coverHeight + coverTop);
            if (this.clipRect2 == null) {
                this.clipRect2 = new Rect(clipRect);
            } else {
                this.clipRect2.set(clipRect);
            }
            coverBox.setBounds(clipRect);
            coverBox.draw(canvas);
            Bitmap bitmap = null;
            BitmapDrawable coverDrawable = null;
            if (this.pageListener != null){
                bitmap = this.pageListener.captureBitmap();
            }
            if (bitmap != null) {
                coverDrawable = new BitmapDrawable(bitmap);
            }
            clipRect.inset(3, 3);
            if (coverDrawable != null) {
                coverDrawable.setBounds(clipRect);
                coverDrawable.draw(canvas);
            }
            if (checkMetadata(this.bookInfo)) {
                Rect rect2 = new Rect(clipRect);
                rect2.top = rect2.bottom - UiHelper.dipToPx(context, 30.0F);
                tvPaint.setColor(EditorSettings.nightMode ? 1711287390 : -1721892864);
                canvas.drawRect(rect2, tvPaint);
                tvPaint.setTextSkewX(0.0F);
                tvPaint.setTextSize((float) UiHelper.dipToPx(context, 16.0F));
                tvPaint.setColor(-1);
                fm = tvPaint.getFontMetrics();
                float TVLineHeight = fm.bottom - fm.top;
                int TVLineMarginTop = (int) (rect2.height() - (rect2.height() - TVLineHeight) / 2.0F - fm.bottom + rect2.top);
                tvPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("\u4e0b\u8f7d\u5b8c\u7f8e\u6249\u9875", (float) (rect2.left + (rect2.width() / 2)),
                        (float) TVLineMarginTop, tvPaint);
                tvPaint.setColor(this.textColor);
                tvPaint.setTextAlign(Paint.Align.LEFT);
            }
            if (EditorSettings.nightMode) {
                tvPaint.setColor(2130706432);
                canvas.drawRect(clipRect, tvPaint);
                tvPaint.setColor(this.textColor);
            }
            int introMarginTop = UiHelper.dipToPx(context, 5.0F);
            int infoTextSize = UiHelper.dipToPx(context, 20.0F);
            int TVTextMarginTopNext = UiHelper.dipToPx(context, 35.0F);
            NinePatchDrawable introBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline);
            int gwDrawableHeight = introBox.getIntrinsicHeight();
            int introMarginTopNext = introMarginTop + gwDrawableHeight;
            tvPaint.setTextSkewX(0.0F);
            tvPaint.setTextSize((float) infoTextSize);
            int TVTextMarginLeft = clipRect.right + horOffset;
            int TVTextMarginTopCur = infoTextSize + clipRect.top;
            canvas.drawText(String.format("%s", new Object[]{this.bookInfo.category}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);

            Rect introRect = new Rect();
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            canvas.drawText(String.format("%s", new Object[]{this.bookInfo.status}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            canvas.drawText(String.format("%s", new Object[]{this.bookInfo.wordCount}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            canvas.drawText(String.format("%d\u7ae0", new Object[]{Integer.valueOf(this.bookInfo.chapterCount)}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            if (this.bookInfo.format.startsWith("\u5728\u7ebf")) {
                canvas.drawText(String.format("%s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            } else {
                canvas.drawText(String.format("\u672c\u5730%s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            }
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            // A divider starts one and a half gaps below the cover; the heading's baseline centers
            // its font box in a band two gaps tall below the divider.
            int underlineTop = (int) (clipRect.bottom + beginLength * 1.5F);
            introRect.set(contentLeft, underlineTop, this.drawBounds.right - horOffset * 5, underlineTop + gwDrawableHeight);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            tvPaint.setTextSize((float) UiHelper.dipToPx(context, 26.0F));

            fm = tvPaint.getFontMetrics();
            float BigTitleHeight = fm.bottom - fm.top;
            float BigTitleMarginTop = ((float) beginLength) * 2.0f;
            float bigTitleOffset = (BigTitleMarginTop - ((BigTitleMarginTop - BigTitleHeight) / 2.0f)) - fm.bottom;
            if (StringUtils.hasText(this.bookInfo.description)) {
                canvas.drawText("\u5185\u5bb9\u7b80\u4ecb", (float) contentLeft, bigTitleOffset + underlineTop, tvPaint);
            } else {
                canvas.drawText("\u5b8c\u7f8e\u6249\u9875", (float) contentLeft, bigTitleOffset + underlineTop, tvPaint);
            }

            // A second underline two gaps below the first divider separates the heading from the
            // description box.
            int introLineTop = underlineTop + beginLength * 2;
            introRect.set(contentLeft, introLineTop, this.drawBounds.right - horOffset, introLineTop + gwDrawableHeight);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            tvPaint.setTextSize((float) UiHelper.dipToPx(context, 20.0F));
            int introTop = introLineTop + beginLength;

            clipRect.set(contentLeft, introTop, this.drawBounds.right - horOffset, this.drawBounds.bottom - beginLength);
            CoverTextView TV = new CoverTextView(getContext(), tvPaint, clipRect.width(), clipRect.height());
            TV.setLineSpacing(UiHelper.dipToPx(context, 14.0F));
            TV.setPaddingAndLineCount(0,0,0,0);
            if (StringUtils.hasText(this.bookInfo.description)) {
                TV.setTextColor(this.textColor);
                TV.setTextAndLayout(this.bookInfo.description);
            } else {
                int rr = Color.red(this.textColor);
                int gg = Color.green(this.textColor);
                int bb = Color.blue(this.textColor);
                TV.setTextColor(Color.rgb(((EditorSettings.nightMode ? 20 : 60) + rr) % 255, gg, bb));
                TV.setTextAndLayout("\u62b1\u6b49\uff0c\u7b80\u4ecb\u65e0\u6cd5\u83b7\u53d6\u3002");
            }
            canvas.translate((float) contentLeft, (float) introTop);
            TV.draw(canvas);
            canvas.restore();
            if (this.pendingRedraw[whichCanvas]) {
                drawEdgeShadow(canvas);
                this.pendingRedraw[whichCanvas] = false;
            }
        }
    }

    /**
     * Refreshes the header's position text when the page's paragraph base, passed as direction (a
     * line index or -1), changes; the first call after a reset always refreshes. Moving forward, a
     * change to -1, or from a known base, refreshes; moving backward, any change to a known base
     * does. The new base is stored either way.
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

    /**
     * One-time setup from the constructor. updateMargins runs before TextPager is built because
     * the layout width comes from viewWidth; header and footer heights are still 0 here until
     * setTextSize sets them. The surface uses RGB_565 like the page bitmaps.
     */
    private void initView() {
        // With willNotDraw set, onDraw is skipped; everything reaches the screen through the
        // surface holder.
        setWillNotDraw(true);
        this.scroller = new Scroller(this.getContext());

        updateMargins(false);

        this.curlRenderer = new GestureHandler(this);

        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGB_565);

        bitmapCache = new Bitmap[2];
        pageCanvases = new Canvas[2];

        // The clock label starts with the current time; updateClock refreshes it later.
        currentTime.setToNow();
        fixedText = currentTime.format("%H:%M");

        this.layout = new TextPager(this.viewWidth - 2 * horizontalMargin, this.viewHeight - topMargin - bottomMargin2 - bottomInset - headerHeight - topOffset);
        textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(null);
    }

    /**
     * Fetches the position text from the listener, or an empty string when it is missing or
     * returns null, into displayText and lastText, then trims the header texts. Nothing changes
     * while the end-of-book state shows.
     */
    private void updateDisplayText() {
        if (!atPageEdge) {
            String text = "";
            if (pageListener != null) {
                text = pageListener.formatValues(locationOnScreen);
            }
            if (text != null)
                this.displayText = (lastText = text);
            else
                this.displayText = lastText = "";
            layoutText();
        }
    }

    /**
     * Sets the line limits read by computeDragDirection: 3 lines from the start and 3 before the
     * end of the text.
     */
    private void updateVisibleLimits() {
        dragStartIndex = 3;
        endRow = layout.lines.size() - 3;
    }

    /**
     * Loads the four handle drawables once and picks the night or day pair as start and end
     * handles.
     */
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

    /**
     * Repaints only the header and footer bands of the current buffer for label changes such as
     * the clock, percent or box number, leaving the text as it is. It runs only when a shown label
     * needs it (shouldUseFallback) and not while the cover page shows. Handles reaching into a
     * band are drawn again over it.
     */
    private void drawContent() {
        if (isResizing)
            return;
        Canvas canvas = pageCanvases[bufferIndex];
        if (canvas != null && shouldUseFallback()) {
            canvas.save();
            // The clip is the union of the footer band and the header band measured from y 0, so
            // background and labels are replaced only there.
            Path bands = new Path(); bands.addRect(0, viewHeight - bottomInset, viewWidth, viewHeight, Path.Direction.CW);
            bands.addRect(0.0F, 0.0F, viewWidth, headerHeight, Path.Direction.CW); canvas.clipPath(bands);
            if (backgroundBitmap != null)
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            else
                canvas.drawColor(backgroundColor);
            drawLabels(canvas);
            canvas.restore();
            if (forceSettle) {
                if (!startHandle.getBounds().isEmpty() && startHandle.getBounds().top < headerHeight + topOffset + topMargin) {
                    startHandle.draw(canvas);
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
        // Starts from bottomSpace and counts the usable height as the text band less two text
        // sizes. Working up from the last line, each step adds the spacing below the line (plus
        // drawLines after chapter starts, nothing for the last line) and stops once that passes
        // the limit, before the line's own height is added. anchorOffset becomes the line below
        // the stop and anchor the limit minus the height used through it; when every line fits,
        // both are 0.
        float y = bottomSpace;
        float screenHeight = this.viewHeight - headerHeight - topOffset - topMargin - bottomMargin2 - bottomInset - layout.textSize * 2;
        int current = layout.lines.size();
        int i = current - 1;
        int gap = 0;
        while (i >= 0) {
            TextLine line = layout.lines.get(i);
            if (i == current - 1)
                gap = 0;
            else
                gap = (line.expanded ? expandedRowHeight : baseTextSize) + (line.isChapterStart() ? this.drawLines : 0);
            y += gap;
            if (y > screenHeight) {
                ++i;
                break;
            }
            y += line.height;
            i--;
        }
        if (i < 0) {
            anchorOffset = 0;
            anchor = 0;
        } else {
            anchorOffset = i;
            anchor = screenHeight - (y - gap);
        }
    }

    private void applyPendingScroll() {
        if (dragDistance == 0)
            return;
        int current = layout.lines.size();
        int i = currentCursor.start;
        float currentGap = lineGap;
        dragDistance -= contentPadding;
        if (dragDistance > 0) {
            if (atEnd2 && (i > anchorOffset || i == anchorOffset && contentPadding <= anchor)) {
                dragDistance = 0;
                return;
            }
            float lineStartY = 0;
            boolean navigateRight = false;
            while (i < current) {
                TextLine line = layout.lines.get(i);
                lineStartY += line.height;
                if (lineStartY > dragDistance) {
                    contentPadding = lineStartY - line.height - dragDistance;
                    navigateRight = true;
                    break;
                }
                lineStartY += (line.expanded ? expandedRowHeight : baseTextSize) + (line.isChapterStart() ? this.drawLines : 0) + currentGap;
                ++i;
            }
            if (!navigateRight) {
                // Past the last line the offset is what is left of the covered lines, or 0.
                contentPadding = lineStartY > dragDistance ? lineStartY - dragDistance : 0;
            }
            if (atEnd2 && (i > anchorOffset || i == anchorOffset && contentPadding <= anchor)) {
                i = (int) anchorOffset;
                contentPadding = anchor;
            }
        } else {
            int index = i - 1;
            float lineStartY = 0;
            float heightOfLineY = 0;
            boolean navigateLeft = false;
            while (index >= 0) {
                TextLine line = layout.lines.get(index);
                heightOfLineY = (line.expanded ? expandedRowHeight : baseTextSize) + (line.isChapterStart() ? this.drawLines : 0) + currentGap;
                lineStartY -= heightOfLineY;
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
                contentPadding = lineStartY < dragDistance ? lineStartY - dragDistance : 0;
            }
        }
        currentCursor.start = i;
        dragDistance = 0;
    }

    /**
     * Returns the text offset (TextLine.start) of the page's first line, or 0 when there are no
     * lines.
     */
    public int getCurrentChapterIndex() {
        return layout.lines != null && layout.lines.size() != 0 ? layout.lines.get(currentCursor.start).start : 0;
    }

    /**
     * Hit-tests a tap against the visible lines: 1 for a text line, -1 for an image line (type
     * 10), 0 for none or a type-39 line. Each line's band runs from the previous band's bottom to
     * half its spacing below it, clipped to the text band, across its visible characters. An image
     * line sends its link text as message 50000; a text line starts a one-character selection
     * under the finger and draws and shows it.
     */
    public int handleTouchEvent(MotionEvent ev) {
        int result = 0;
        int len = layout.lines.size();
        if (len > 0) {
            final float localX = ev.getX();
            final float localY = ev.getY();
            final int height = this.viewHeight - bottomMargin2 - bottomInset;
            RectF rect = new RectF(this.horizontalMargin, headerHeight + topOffset + topMargin, viewWidth - this.horizontalMargin, headerHeight + topOffset + topMargin);
            int i;
            TextLine line = null;
            for (i = currentCursor.start; i < len; i++) {
                if (i >= this.dragRow) {
                    break;
                }
                line = layout.lines.get(i);
                rect.top = rect.bottom;
                rect.left = horizontalMargin + line.charPositions[line.prefixChars];
                rect.right = horizontalMargin + line.charPositions[line.length - line.suffixChars];
                rect.bottom = line.top + line.height + (line.expanded ? expandedRowHeight : baseTextSize) / 2;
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
                for (int j = line.prefixChars + 1, theEnd = line.length - line.suffixChars; j < theEnd; j++) {
                    // The first character whose left edge, less half the font height, lies right
                    // of the touch is one past the touched one; when there is none, the last
                    // visible character is taken.
                    if (line.charPositions[j] + horizontalMargin - (EditorSettings.fontHeight / 2) > localX) {
                        index = j - 1;
                        break;
                    }
                }
                if (index == -1)
                    index = line.length - 1 - line.suffixChars;
                this.leftHandle = this.lastTouchIndex = index;
                int offset = 0;
                {
                    StringBuilder sb = new StringBuilder();
                    if (i > 0) {
                        TextLine previousLine = layout.lines.get(i - 1);
                        if (!previousLine.expanded) {
                            sb.append(previousLine.text);
                            offset = previousLine.length + 0;
                        }
                    }
                    line = layout.lines.get(i);
                    StringBuilder paragraph = sb.append(line.text);
                    int selectionOffset = offset + this.leftHandle;
                    if (!line.expanded && i < layout.lines.size() - 1) {
                        paragraph.append(layout.lines.get(i + 1).text);
                    }
                }
                // the handle may fall on the previous or the next line
                if (this.leftHandle < 0) {
                    this.selectionStartLine = i - 1;
                    this.leftHandle = layout.lines.get(i - 1).length + this.leftHandle;
                }
                line = layout.lines.get(i);
                if (this.lastTouchIndex > line.length - 1) {
                    this.selectionEndLine = i + 1;
                    this.lastTouchIndex -= line.length;
                }
                // Both handle flags set means the next drag may move either end of the selection.
                this.hasSelection = true;
                this.endHandleDragged = true;
                updateDrawables();
                drawFrame(true);
                drawToSurface();
                this.updateVisibleLimits();
                // The auto-scroll zones reach 50 pixels into the text band, but at least a tenth
                // of the view height: with a 1280-pixel view and a 60-pixel top band, magnifierTop
                // is 128 rather than 110.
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
        // Each value gets an 8-bit slot; a value of 256 or more carries into the next slot.
        // horizontalMargin 12 adds 12 << 8 = 3072.
        long state = 0;
        state += (topMargin + bottomMargin2);
        state += ((long) horizontalMargin) << 8;
        state += ((long) baseTextSize) << 16;
        state += ((long) expandedRowHeight) << 24;
        // EditorSettings.fontHeight is offset by 50 before shifting, so the slot holds textSize +
        // 50; a text size of 18 stores 68 at bit 32.
        state += (EditorSettings.fontHeight + 50L) << 32;
        state += ((long) (layout.textSize)) << 40;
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
        // Starts as an empty rectangle at the left margin, which is returned as is, with centers
        // untouched, when no visible line holds the remark.
        Rect rect = new Rect(this.horizontalMargin, 0, this.horizontalMargin, 0);
        TextLine firstLine = null;
        int index = currentCursor.start;
        // The loop finds the first run of consecutive visible lines with this id: firstLine stays
        // at the run's first line, and the walk stops at the first line after the run.
        while (index < dragRow) {
            TextLine line = layout.lines.get(index);
            if (line.annotationId == id) {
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
        // index then points at the run's last line.
        index--;
        TextLine lastLine = lines.get(index);
        if (firstLine != null) {
            // One line: the rectangle covers the annotated span. Several: the full text width from
            // the first line's top to the last line's bottom, with centers at the middle of the
            // annotated span on the first and last lines.
            if (firstLine == lastLine) {
                rect.left = this.horizontalMargin + (int) firstLine.charPositions[firstLine.selStart];
                rect.right = this.horizontalMargin + (int) firstLine.charPositions[firstLine.selEnd + 1];
                rect.top = (int) firstLine.top;
                rect.bottom = (int) (firstLine.top + firstLine.height);
                centers[0] = rect.centerX();
                centers[1] = rect.centerX();
            } else {
                rect.left = this.horizontalMargin;
                rect.right = viewWidth - this.horizontalMargin;
                rect.top = (int) firstLine.top;
                rect.bottom = (int) (lastLine.top + lastLine.height);
                float firstStart = firstLine.charPositions[firstLine.selStart];
                centers[0] = (int) (firstLine.charPositions[firstLine.selEnd + 1] + firstStart) / 2 + this.horizontalMargin;
                float lastStart = lastLine.charPositions[lastLine.selStart];
                centers[1] = (int) (lastLine.charPositions[lastLine.selEnd + 1] + lastStart) / 2 + this.horizontalMargin;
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
        if (currentCursor.start < 0 || currentCursor.start >= layout.lines.size())
            return null;
        return layout.lines.get(currentCursor.start);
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
        // Searches back for the end of the previous chapter above the cursor, then collects the
        // header lines that follow it as the title.
        int index = currentCursor.start - 1;
        String category2 = "";
        for (; index >= 0; index--) {
            final TextLine line = layout.lines.get(index);
            if (line.isChapterEnd())
                break;
        }
        int count = layout.lines.size();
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

    /**
     * Stores the percent and builds its label rounded half-up to two decimals, so 37.5 becomes
     * 37.50%; a value BigDecimal cannot hold, such as NaN, leaves the old label.
     */
    public void setPercent(double percent) {
        this.percent = percent;
        try {
            BigDecimal decimal = new BigDecimal(this.percent).setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            labelBuilder.setLength(0);
            labelBuilder.append(decimal.toString());
            labelBuilder.append('%');
        } catch (Exception e) {
        }
    }

    /**
     * Scroll-mode drag step: scrollY is the finger's upward move since the last step, so positive
     * moves toward later lines. Normally it becomes dragDistance and the page is redrawn and
     * shown. At the book's end or start it instead enters the end or cover state, drawn into the
     * other buffer; while such a state shows, the move drives a finger flip through drawPages.
     */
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
            // The start-of-book state stays only while the finger is at or below its down point.
            if (atEnd)
                atEnd = e.getY() - touchPoint.y >= 0;
            if (atPageEdge || atEnd) {
                drawPages((int) e.getX(), (int) e.getY());
                return;
            }
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 1, 0, 0);
            this.atEnd2 = true;
            TextLine line = layout.lines.get(layout.lines.size() - 1);
            // The end is reached when the page has drawn past the last line and that line's bottom
            // lies inside the band less bottomSpace.
            if (this.dragRow >= layout.lines.size() && line.top + line.height <= viewHeight - this.bottomInset - bottomMargin2 - bottomSpace) {
                flipBackwards = true;
                atPageEdge = true;
                this.touchPoint.x = e.getX();
                this.touchPoint.y = e.getY();
                // The state page needs a buffer other than the one on screen.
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
            // At the first line with no offset left above, scrolling back shows the cover page
            // when canScroll allows, otherwise the start message.
            if (currentCursor.start <= 0 && this.contentPadding >= 0) {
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

    /**
     * Stores the box label's number and repaints only the label bands, but not during an
     * animation, auto paging, a drag or while a panel shows.
     */
    public void setMaxAlpha(int drawLines2) {
        this.maxAlpha = drawLines2;
        if (scroller.isFinished() && !isScrolling && !isLocked && !panelShowing) {
            drawContent();
            drawToSurface();
        }
    }

    /**
     * Sets the text and title colors and derives the rest: footerColor is the text color at alpha
     * 176, highlightColor the same with blue raised by 100 modulo 255, and contentHeight, the
     * countdown color, opaque with red raised by 100 modulo 256, so red 200 becomes 44.
     */
    public void setHighlightColor(int textColor, int activeColor) {
        this.textColor = textColor;
        this.activeColor = activeColor;
        int red = Color.red(textColor);
        int green = Color.green(textColor);
        int blue = Color.blue(textColor);
        this.contentHeight = Color.argb(255, (red + 100) % 256, green, blue);
        this.footerColor = Color.argb(176, red, green, blue);
        this.highlightColor = Color.argb(176, red, green, (blue + 100) % 255);
    }

    /**
     * Sets the label size and the header and footer bands at 1.6 times it (32 pixels at size 20),
     * keeping those as defaults even when a hidden band is set to 0. Emptying the label rectangles
     * makes drawLabels lay them out again; relayout also recomputes the lines per page, the scroll
     * end and the page end.
     */
    public void setTextSize(int size, boolean relayout) {
        this.paddingTop = size;
        this.leftEdge = size - 6;
        this.buttonSize = size - 4;
        this.bottomInset = (int) (size * 1.6F);
        this.headerHeight = (int) (size * 1.6F);
        this.firstRect.setEmpty();
        this.dirtyBounds.setEmpty();
        this.defaultBottomInset = this.bottomInset;
        this.defaultHeaderHeight = this.headerHeight;
        if (!EditorSettings.topReadInfo)
            this.headerHeight = 0;
        if (!EditorSettings.bottomReadInfo)
            this.bottomInset = 0;
        this.textPaint.setTextSize(this.paddingTop);
        if (this.layout.lines != null && this.layout.lines.size() > 0)
            layoutText();
        this.layout.setSize(this.viewWidth - 2 * horizontalMargin, this.viewHeight - topMargin
                - bottomMargin2 - bottomInset - headerHeight);
        if (relayout) {
            calcLinesPerPage();
            computeFirstVisibleLine();
            this.currentCursor.set(this.currentCursor.start, -1);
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
        // Uses the bitmap as page background and takes the shaded-box color from its center pixel:
        // each channel less 50, floored at 0, at alpha 64, so (120, 40, 200) gives (70, 0, 150).
        // All edge-strip flags are set because the strip copies from the background.
        this.backgroundBitmap = viewBackgroundBitmap;
        int intValue = viewBackgroundBitmap.getPixel(viewBackgroundBitmap.getWidth() / 2, viewBackgroundBitmap.getHeight() / 2);
        int red = Color.red(intValue);
        int green = Color.green(intValue);
        int blue = Color.blue(intValue);
        gridColor = Color.argb(64, red < 50 ? 0 : red - 50, green < 50 ? 0 : green - 50, blue < 50 ? 0 : blue - 50);
        pendingRedraw[0] = pendingRedraw[1] = pendingRedraw[2] = true;
        System.gc();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Finishes a scroll-mode drag that ended in the cover or an end state. From the cover, a move
     * over twice the touch slop scrolls on: downward by viewHeight - dy from the finger's y, or
     * upward by -(dy + viewHeight) after leaving the cover state. A shorter move keeps the cover
     * only when the finger ended above its start. From an end state the page is redrawn, and a
     * move over touchSlop + 10 also tells the listener.
     */
    public void onTouchUp(MotionEvent event) {
        if (isResizing) {
            if (isLocked) {
                float dy = event.getY() - touchPoint.y;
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
                    isResizing = dy < 0.0F;
                    if (!isResizing) {
                        atEnd = false;
                        atPageEdge = false;
                    }
                    drawToSurface();
                }
            }
        } else if (atPageEdge || atEnd) {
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
        this.layoutContent();
        this.layout.layoutAll();
        this.computeFirstVisibleLine();
        int found = 0;
        int lineNumber = 0;
        for (TextLine line : this.layout.lines) {
            if (line.hasAnchors()) {
                for (String name : line.image.getSubjects()) {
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
                        for (String name : line.image.getSubjects()) {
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

    /**
     * From API 19, false pushes the text below a status bar of LayoutSettings.statusBarHeight and
     * true removes the offset; older versions keep the offset unchanged.
     */
    public void setStatusBarInset(boolean visible) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (visible) {
                this.topOffset = 0;
            } else {
                this.topOffset = LayoutSettings.statusBarHeight;
            }
        }
    }

    /**
     * In night mode both text paints get the configured shadow in the given color; otherwise the
     * radius is 0, which removes the shadow layer.
     */
    public void setShadowEnabled(boolean isNight, int backgroundColor) {
        if (isNight) {
            this.layout.paint.setShadowLayer(EditorSettings.fontShadowRadius, EditorSettings.fontShadowXOffset, EditorSettings.fontShadowYOffset, backgroundColor);
            this.layout.boldPaint.setShadowLayer(EditorSettings.fontShadowRadius, EditorSettings.fontShadowXOffset, EditorSettings.fontShadowYOffset, backgroundColor);
        } else {
            this.layout.paint.setShadowLayer(0, 2, 2, backgroundColor);
            this.layout.boldPaint.setShadowLayer(0, 2, 2, backgroundColor);
        }
    }

    public boolean isAnimating() {
        return panelShowing;
    }

    /**
     * Records which handle, if any, lies under the point, the start handle winning when both do;
     * both flags are cleared first.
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

    /**
     * Removes the remark with this id from the layout and returns TextPager's result.
     */
    public boolean isPageCached(long id) {
        return layout.removeAnnotation(id);
    }

    /**
     * Routes a page-mode touch. While a panel shows and forwarding is on, events are moved up by
     * topOffset and sent to the panel's layout. In readMode 2 any move consumes the rest of the
     * gesture, including its lift; animation type 1 goes to the curl renderer; everything else
     * goes to handleDrag.
     */
    public boolean handleTouch(MotionEvent event) {
        int action;
        if (panelShowing) {

            action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                forwardingTouches = false;
            } else if (forwardingTouches) {
                event.offsetLocation(0, topOffset * -1);
                activePage.contentLayout.dispatchTouchEvent(event);
            }
            if (forwardingTouches) {
                return true;
            }
        }


        if (EditorSettings.readMode == 2) {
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
        if (!StringUtils.isEmpty(metadata.title) && !StringUtils.isEmpty(metadata.author) && metadata.bookId != 0 && !StringUtils.isEmpty(metadata.description) && StringUtils.isEmpty(metadata.coverPath)) {}
        return false;
    }

    /**
     * Applies the font file at fontPath to the layout, or the default typeface for a null or empty
     * path, and recomputes metrics when refresh is set. Returns false when no typeface can be
     * created from the file.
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
     * Moves forward one page and returns false at the book's end. It first handles other states:
     * leaving the cover page, showing a pending panel page, showing a panel at every
     * chapterCountDefault-th chapter boundary, or going from a panel back to the saved text
     * cursor. Otherwise the next page starts at dragRow, adjusted for a cut or repeated last line;
     * the old cursor is pushed and the page is rendered and shown, animated when asked and
     * enabled.
     */
    public boolean turnPage(boolean nextPage) {
        boolean result = true;
        // Animation also needs isVelocityTracking.
        if (!isVelocityTracking)
            nextPage = false;

        if (isResizing) {
            atPageEdge = false;
            atEnd = false;
            isResizing = false;
            previousBufferIndex = bufferIndex;
            bufferIndex = (bufferIndex + 1) % 2;
            atEnd2 = true;
            isDirty = true;
            pendingSelection.reset();
            animationRunning2 = false;
            isVerticalLocked = false;
            panelShowing = false;
            if (nextPage)
                startPageTurn();
            else
                drawToSurface();
        } else if (animationRunning2
                && activePage != null) {
            edgeHitCount = 0;
            isDirty = true;
            previousBufferIndex = bufferIndex;
            bufferIndex = (bufferIndex + 1) % 2;
            atEnd2 = true;

            // Page cursors are kept for going back, except in scroll mode before a discrete turn.
            if (EditorSettings.readMode != 1 || isDirty)
                cursorStack.push(currentCursor.copy());

            pendingSelection.reset();
            animationRunning2 = false;
            isVerticalLocked = false;
            panelShowing = true;
            drawPage(activePage);
            if (nextPage)
                startPageTurn();
            else
                drawToSurface();
        } else {
            // A chapter boundary lies between the page's last drawn line and the line after it.
            if (animInitialized
                    && !panelShowing
                    && !isScrolling
                    && layout.lines.size() > dragRow) {
                TextLine line = layout.lines
                        .get(dragRow - 1);
                TextLine nextLine = layout.lines
                        .get(dragRow);
                if (line.isChapterEnd() && nextLine.isChapterStart()) {
                    edgeHitCount++;
                    if (edgeHitCount >= chapterCountDefault) {
                        PanelState state = getReadyPage();
                        if (state != null) {
                            edgeHitCount = 0;
                            isDirty = true;
                            previousBufferIndex = bufferIndex;
                            bufferIndex = (bufferIndex + 1) % 2;
                            atEnd2 = true;
                            if (EditorSettings.readMode != 1 || isDirty)
                                cursorStack.push(currentCursor.copy());
                            pendingSelection.reset();
                            animationRunning2 = false;
                            isVerticalLocked = false;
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
                currentCursor.assign(pendingSelection);
                pendingSelection.reset();
                isDirty = true;
                previousBufferIndex = bufferIndex;
                bufferIndex = (bufferIndex + 1) % 2;
                atEnd2 = true;
                animationRunning2 = false;
                isVerticalLocked = true;
                panelShowing = false;
                if (nextPage) {
                    refreshAnimation();
                    return result;
                }
                redrawPage();
                return result;
            }
            atPageEdge = false;
            atEnd = false;
            isResizing = false;
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 1, 0, 0);
            int lastRowIndex;
            TextLine line1 = null;
            int selectedRowIndex = dragRow;
            // dragRow at or past the last line means there is no full next page: if the last line
            // is cut at the bottom, the next page starts on it; otherwise this is the end.
            if (selectedRowIndex <= 0) {
                atPageEdge = true;
                lastRowIndex = 0;
            } else if (selectedRowIndex >= layout.lines.size()) {
                line1 = layout.lines.get(selectedRowIndex - 1);
                if (line1.top + line1.height > viewHeight - bottomMargin2 - bottomInset) {
                    selectedRowIndex--;
                    lastRowIndex = 1;
                } else {
                    atPageEdge = true;
                    lastRowIndex = 0;
                }
            } else {
                lastRowIndex = 0;
            }

            // At the end the listener gets setState(true, false) and the page stays.
            if (atPageEdge) {
                if (pageListener != null)
                    pageListener.setState(true, false);

                atPageEdge = false;
                panelShowing = false;
                result = false;
            } else {
                if (lastRowIndex == 0)
                    line1 = layout.lines.get(selectedRowIndex - 1);
                // If the latest page went straight to the surface, the buffer page is redrawn
                // first so the line tops match it.
                if (!firstDraw) {
                    firstDraw = true;
                    drawFrame(true);
                }
                // 根据本页末行调整下一页的起始行
                if (lastRowIndex == 0) {
                    // With reserveLine the page's last line also opens the next page, except, in
                    // page mode, image lines and (with keepChapterEndLine) chapter-end lines; in
                    // scroll mode an image line cut by less than a third is not repeated.
                    if (EditorSettings.reserveLine) {
                        selectedRowIndex--;
                        if (EditorSettings.readMode != 1) {
                            if (line1.type == 10) {
                                selectedRowIndex++;
                            } else if (EditorSettings.keepChapterEndLine && line1.isChapterEnd()) {
                                selectedRowIndex++;
                            }
                        } else if ((line1.type == 10)
                                && (line1.top + line1.height - (viewHeight - bottomMargin2 - bottomInset) < line1.height * 0.33F)) {
                            selectedRowIndex++;
                        }
                    } else if (EditorSettings.readMode == 1 && !isDirty) {
                        if ((line1.type == 10)
                                && (line1.top + line1.height - (viewHeight - bottomMargin2 - bottomInset)) > line1.height * 0.33F) {
                            selectedRowIndex--;
                        } else if (
                                line1.top + line1.height > viewHeight - bottomMargin2 - bottomInset) {
                            selectedRowIndex--;
                        }
                    }

                }

                if (!panelShowing
                        && (EditorSettings.readMode != 1 || isDirty)) {
                    cursorStack.push(currentCursor.copy());
                }
                currentCursor.set(selectedRowIndex, -1);
                pendingSelection.reset();
                dragDistance = 0.0F;
                contentPadding = 0.0F;

                isDirty = true;
                previousBufferIndex = bufferIndex;
                bufferIndex = (bufferIndex + 1) % 2;
                atEnd2 = true;
                // Leaving a panel marks it for the next backward turn; leaving text that followed
                // a panel resumes the panel.
                if (panelShowing) {
                    isVerticalLocked = true;
                    animationRunning2 = false;
                } else if (isVerticalLocked) {
                    isVerticalLocked = false;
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

    /**
     * Text offset of the selection's start, or -1 without one.
     */
    public int getSelectionY() {
        if ((selectionStartLine >= 0) && (leftHandle >= 0)) {
            TextLine line = layout.lines
                    .get(selectionStartLine);
            return line.start + leftHandle;
        }
        return -1;
    }

    /**
     * Moves the dragged selection handle to the character under the finger and redraws. Near the
     * top or bottom zone it also scrolls a step through computeDragDirection, posts message 1 to
     * repeat, and returns that step's direction (0 when none). The finger's y is shifted by the
     * handle's height because handles hang above (start) or below (end) their text.
     */
    public int dragSelectionHandle(MotionEvent event) {
        int result = 0;

        // Any queued repeat is dropped; a new one is posted only when this step scrolled.
        handler2.removeMessages(1);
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

                y += startHandle.getIntrinsicHeight();
                topBound += startHandle.getIntrinsicHeight();
                handleInRange = true;
            } else if ((!hasSelection) && (endHandleDragged)) {
                y -= endHandle.getIntrinsicHeight();
                bottomBound -= endHandle.getIntrinsicHeight();
                handleInRange = true;
            }
            if (handleInRange) {
                if (y < topBound) {
                    // The end handle does not scroll up while the start handle is in the lower
                    // half, and the start handle does not scroll down while the end handle is in
                    // the upper half.
                    if ((endHandleDragged)
                            && (startHandle.getBounds().bottom > viewHeight / 2)) {
                        result = 0;
                    } else {
                        result = computeDragDirection(y - topBound, magnifierTop);
                        recalcHandle = result != 0;
                        if (recalcHandle)
                            handler2.sendEmptyMessage(1);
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
                            handler2.sendEmptyMessage(1);
                    }
                }
            }

            int minY = headerHeight + topOffset + topMargin;
            int maxY = viewHeight - bottomMargin2 - bottomInset;
            int selectedLine = -1;

            // Above the band the first line is used, below it the last drawn line; image, type-39
            // and empty lines cannot hold a handle.
            if (y < minY) {
                selectedLine = currentCursor.start;
                TextLine line = layout.lines
                        .get(selectedLine);
                if ((line.type == 10) || (line.type == 39)
                        || (line.length - line.prefixChars - line.suffixChars <= 0)) {
                    selectedLine = -1;
                }
            } else if (y >= maxY) {
                selectedLine = dragRow - 1;
                TextLine line = layout.lines
                        .get(selectedLine);
                if ((line.type == 10) || (line.type == 39)
                        || (line.length - line.prefixChars - line.suffixChars <= 0)) {
                    selectedLine = -1;
                }
            } else {
                selectedLine = currentCursor.start;
                boolean lineFound = false;
                float rowTop = minY;
                while (selectedLine < dragRow
                        && !lineFound) {
                    TextLine line = layout.lines
                            .get(selectedLine);
                    float endY = line.top + line.height;
                    // Each line's band ends half a spacing below it, plus half of drawLines after
                    // paragraph starts, so a finger between lines picks the upper line until
                    // halfway into the gap.
                    endY += ((line.expanded
                            ? expandedRowHeight : baseTextSize)
                            + (line.isParagraphStart() ? drawLines : 0)) / 2;
                    if ((y >= rowTop) && (y < endY)) {
                        if ((line.type == 10) || (line.type == 39)
                                || (line.length - line.prefixChars - line.suffixChars <= 0)) {
                            selectedLine = -1;
                        }
                        lineFound = true;
                    }
                    rowTop = endY;
                    if (!lineFound)
                        selectedLine++;
                }
                if (selectedLine >= dragRow) {
                    selectedLine = -1;
                }
            }

            if (selectedLine != -1) {
                // A handle cannot move to a line past the other handle's line.
                if (hasSelection && !endHandleDragged) {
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

                int i = line.prefixChars + 1;
                while (i < line.length - line.suffixChars) {
                    // The character is found as for a tap, but biased by half the handle width.
                    if (line.charPositions[i] + horizontalMargin - EditorSettings.handleWidth / 2 > x) {
                        charOffset = i - 1;
                        break;
                    }
                    i++;
                }

                if (charOffset == -1) {
                    charOffset = line.length - 1 - line.suffixChars;
                }
                // With both flags set, dragging before the start moves the start and makes the
                // drag a start-handle drag; dragging after the end does the same for the end.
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
                    // On a shared line the start never passes the end character, and the end never
                    // passes the start.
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

    public long appendEntry(Object id, int position, String title) {
        return layout.addContent(id, position, title);
    }

    /**
     * The last line drawn on the page, clamped to the last line of the text; null with no lines or
     * nothing drawn.
     */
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

    /**
     * Returns the selected text, first swapping the stored ends when they are reversed, so the
     * fields are reordered as a side effect. Image and type-39 lines are skipped, a newline
     * follows each selected line with expanded set except the last, and one trailing newline is
     * dropped. Characters 2 through 4 of "abcdef" give "cde".
     */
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
                if (line.type != 10 && line.type != 39) {
                    if (i == selectionStartLine) {
                        int end = line.length - 1;
                        boolean singleLine;
                        if (selectionStartLine == selectionEndLine) {
                            singleLine = true;
                            end = lastTouchIndex;
                        } else {
                            singleLine = false;
                        }
                        builder.append(line.text.substring(leftHandle, end + 1));
                        if (!singleLine && line.expanded) {
                            builder.append('\n');
                        }
                    } else if (i > selectionStartLine && i < selectionEndLine) {
                        builder.append(line.text);
                        if (line.expanded) {
                            builder.append('\n');
                        }
                    } else if (i == selectionEndLine) {
                        builder.append(line.text.substring(0, lastTouchIndex + 1));
                    }
                }
            }
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                builder.deleteCharAt(builder.length() - 1);
            }
            text = builder.toString();
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Looks up a table-of-contents entry through LinkResolver: first for the page's first line's
     * link, then for links on earlier lines back to the paragraph's start, and finally with no
     * link. point[0] is set to -1 when nothing is found.
     */
    public Map<String, Object> resolveLink(int[] point) {
        Map<String, Object> linkInfo = null;
        int j = currentCursor.start;

        TextLine line = layout.lines.get(j);
        int linkFound = 0;
        if (line.hasLinks()) {
            Iterator<String> it = java.util.Collections.singletonList(line.getLinkUrl()).iterator();
            while (it.hasNext()) {
                String link = it.next();
                linkInfo = LinkResolver.getInstance().findTocEntry(point, link);
                if (linkInfo != null) {
                    linkFound = 1;
                    break;
                }
            }
        }
        if (linkFound == 0) {
            for (int k = j - 1; k >= 0; k--) {
                line = layout.lines.get(k);
                if (line.isParagraphStart()) {
                    break;
                }
                if (line.hasLinks()) {
                    Iterator<String> it = java.util.Collections.singletonList(line.getLinkUrl()).iterator();
                    while (it.hasNext()) {
                        String link = it.next();
                        linkInfo = LinkResolver.getInstance().findTocEntry(point, link);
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
        if (linkFound == 0) {
            linkInfo = LinkResolver.getInstance().findTocEntry(point, null);
        }
        if (linkInfo == null) {
            point[0] = -1;
        }
        return linkInfo;
    }

    public void clearText() {
        layout.lines.clear();
        redrawPage();
    }

    public void setScale2(double scale) {
        this.setPercent(scale);
    }

    /**
     * Starts a scroll-mode fling; a negative velocityY (finger moving up) scrolls forward. The
     * scroller runs in y from flingDistance: forward from 0 up to the content below the page top
     * less the viewport and scrollInset, backward from the content above the page down to 0.
     * computeScroll turns its steps into dragDistance. With nothing to scroll it returns, and in
     * an end state it redraws instead.
     */
    public void flingPage(float velocityY, MotionEvent lastEvent) {
        if (isResizing) {
            onTouchUp(lastEvent);
        } else {
            isDirty = false;
            if (velocityY < 0.0F) {
                //往上拉,向后滚动
                atEnd = false;
                if (atPageEdge) {
                    refreshPage(false);
                    return;
                }
                atEnd2 = true;
                float viewport = viewHeight - headerHeight - topOffset - topMargin - bottomMargin2 - bottomInset;
                flingDistance = 0.0F;
                float maxY = measurePageSpan(currentCursor.start, layout.lines.size()) + contentPadding - (viewport - scrollInset);
                if (maxY <= 0.0F)
                    return;
                animationState = 1;
                scroller.fling(0, (int) flingDistance, 0, (int) -velocityY, 0, 0, (int) flingDistance, (int) maxY);
            } else {
                //往下拉,向前滚动
                atPageEdge = false;
                if (atEnd) {
                    refreshPage(false);
                    return;
                }
                atEnd2 = false;
                animationState = 1;
                flingDistance = measurePageSpan(0, currentCursor.start) - contentPadding;
                if (flingDistance <= 0.0F)
                    return;
                scroller.fling(0, (int) flingDistance, 0, (int) -velocityY, 0, 0, 0, (int) flingDistance);
            }
            invalidate();
        }
    }

    /**
     * Sets the line-spacing multiplier: expandedRowHeight = baseTextSize * scaleRatio, so 20 and
     * 1.5 give 30; force recomputes the scroll end and the page.
     */
    public void setTextScale2(float scaleRatio, boolean force) {
        this.scrollOffset = scaleRatio;
        this.expandedRowHeight = (int) (this.baseTextSize * scaleRatio);
        if (force) {
            computeFirstVisibleLine();
            currentCursor.set(currentCursor.start, -1);
            cursorStack.clear();
        }
    }

    /**
     * Lays out all lines and moves the page's start to the line whose range holds targetOffset; an
     * offset past the text leaves the start unchanged. It does not draw.
     */
    public void scrollToOffset(int targetOffset) {
        this.layoutContent();
        this.layout.layoutAll();
        this.computeFirstVisibleLine();
        int result = 0;
        Iterator<TextLine> it = this.layout.lines.iterator();

        while (it.hasNext()) {
            TextLine line = it.next();
            int start = line.start;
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
        this.lastHighlightY = Integer.MIN_VALUE;
        this.displayText = "";
    }

    /**
     * Sets topMargin; force recomputes lines per page, the scroll end and the page.
     */
    public void setLineSpacing(int topMargin, boolean force) {
        this.topMargin = topMargin;
        if (force) {
            this.calcLinesPerPage();
            this.computeFirstVisibleLine();
            this.currentCursor.set(this.currentCursor.start, -1);
            this.cursorStack.clear();
        }

    }

    /**
     * Ignored when the down event stopped a scroller; a tap on text starts or leaves selection
     * mode.
     */
    public void handleTapUp(MotionEvent event) {
        if(!isFocused) {
            int action = handleTouchEvent(event);
            if (action == 1)
                toggleSelectMode();
        }
    }

    public void addBookmark(Bookmark bookmark) {
        layout.addRegion(bookmark);
    }

    public void setItalic(boolean value) {
        if (value) {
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

    /**
     * Page-mode finger handling. Down stops animation, records touchPoint and completes a turn
     * still animating. The first move picks the direction and prepares the next (finger left) or
     * previous page in the other buffer; later moves draw the flip. A lift without a move is a tap
     * in a zone chosen by gestureType; a lift after a drag completes the turn when the finger
     * moved over a tenth of the width and otherwise reverts it.
     */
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
                    turnPage(false);
                } else {
                    isSelecting = preparePreviousPage();
                }
            }
            if (isSelecting) {
                drawPages((int) e.getX(), (int) e.getY());
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (!isLocked) {
                // gestureType 1 splits left and right, 2 top and bottom; 3 and 4 use the bottom
                // and top thirds minus a fifth at one side; 5 always goes forward.
                if (EditorSettings.gestureType == 1) {
                    if (touchPoint.x > viewWidth / 2)
                        turnPage(true);
                    else
                        prevPage(true);
                } else if (EditorSettings.gestureType == 2) {
                    if (touchPoint.y > viewHeight / 2)
                        turnPage(true);
                    else
                        prevPage(true);
                } else if (EditorSettings.gestureType == 3) {
                    if (touchPoint.y > viewHeight * 2 / 3
                            && touchPoint.x > viewWidth / 5)
                        turnPage(true);
                    else if (touchPoint.y < viewHeight / 3
                            && touchPoint.x < viewWidth * 4 / 5)
                        prevPage(true);
                } else if (EditorSettings.gestureType == 4) {
                    if (touchPoint.y > viewHeight * 2 / 3
                            && touchPoint.x < viewWidth * 4 / 5)
                        turnPage(true);
                    else if (touchPoint.y < viewHeight / 3
                            && touchPoint.x > viewWidth / 5)
                        prevPage(true);
                } else if (EditorSettings.gestureType == 5)
                    turnPage(true);
            } else if (isSelecting) {
                isLocked = false;
                if (flipBackwards) {
                    if (atPageEdge) {
                        refreshPage(Math.abs(touchPoint.x - e.getX()) > EditorSettings.touchSlop + 10);
                    } else if (touchPoint.x - e.getX() > viewWidth / 10) {
                        isDirty = false;
                        dragDistance = 0.0F;
                        contentPadding = 0.0F;
                        animationState = 2;
                        if (EditorSettings.animationType == 0)
                            scroller.startScroll((int) e.getX(),
                                    0,
                                    (int) -(viewWidth + (e.getX() - touchPoint.x) + 12.0F), 0,
                                    EditorSettings.pageAnimTime);
                        else
                            scroller.startScroll((int) e.getX(), 0,
                                    (int) -(viewWidth + (e.getX() - touchPoint.x)), 0,
                                    EditorSettings.pageAnimTime);
                        invalidate();
                    } else if (wasResizing)
                        setRemarkMode(false);
                    else
                        turnPage2(!flipBackwards);
                } else if (atEnd && !isResizing)
                    refreshPage(Math.abs(touchPoint.x - e.getX()) > EditorSettings.touchSlop + 10);
                else {
                    // A backward drag over a tenth of the width animates the new page the rest of
                    // the way in.
                    if (e.getX() - touchPoint.x > viewWidth / 10) {
                        isDirty = false;
                        dragDistance = 0.0F;
                        contentPadding = 0.0F;
                        animationState = 2;
                        scroller.startScroll((int) e.getX(), 0,
                                (int) (viewWidth - (e.getX() - touchPoint.x) + 1.0F), 0,
                                EditorSettings.pageAnimTime);
                        invalidate();
                        return true;
                    }
                    if (isResizing) {
                        setRemarkMode(true);
                    } else {
                        turnPage2(!flipBackwards);
                    }
                }

            }
        }
        return true;
    }

    /**
     * Moves back one page.
     *
     * @param animate if true, the page turn is animated
     * @return false when no earlier page could be shown
     */
    public boolean prevPage(boolean animate) {
        // Before text it handles other states: the cover page, returning to a panel page, showing
        // a panel at a chapter boundary before the page, or going from a panel back to the saved
        // cursor. Otherwise the previous page is the popped cursor or is rebuilt backward with
        // findPageStart; at the first line the cover page or the listener's start notice follows.
        boolean nextPageParagraphsFit = true;
        if (!isVelocityTracking) {
            animate = false;
        }
        if (isResizing) {
            animationRunning2 = false;
            panelShowing = false;
            nextPageParagraphsFit = false;
        } else if (isVerticalLocked && activePage != null) {
            edgeHitCount = 0;
            pendingSelection.assign(currentCursor);
            isDirty = true;
            previousBufferIndex = bufferIndex;
            bufferIndex++;
            bufferIndex = bufferIndex % 2;
            atEnd2 = false;
            animationRunning2 = false;
            isVerticalLocked = false;
            panelShowing = true;
            drawPage(activePage);
            if (animate) {
                startPageTurn();
            } else {
                redrawPage();
            }
        } else {
            if (!panelShowing && animInitialized && currentCursor.start > 0) {
                TextLine line = layout.lines.get(currentCursor.start);
                TextLine prevLine = layout.lines.get(currentCursor.start - 1);
                if (line.isChapterStart() && prevLine.isChapterEnd()) {
                    edgeHitCount++;
                    if (edgeHitCount >= chapterCountDefault) {
                        PanelState page = getReadyPage();
                        if (page != null) {
                            edgeHitCount = 0;
                            pendingSelection.assign(currentCursor);
                            isDirty = true;
                            previousBufferIndex = bufferIndex;
                            bufferIndex++;
                            bufferIndex = bufferIndex % 2;
                            atEnd2 = false;
                            animationRunning2 = false;
                            isVerticalLocked = false;
                            panelShowing = true;
                            activePage = page;
                            drawPage(page);
                            if (animate) {
                                startPageTurn();
                                return nextPageParagraphsFit;
                            }
                            redrawPage();
                            return nextPageParagraphsFit;
                        }
                    }
                }
            } else if (panelShowing && !cursorStack.isEmpty()) {
                currentCursor = cursorStack.pop();
                pendingSelection.reset();
                isDirty = true;
                previousBufferIndex = bufferIndex;
                bufferIndex++;
                bufferIndex = bufferIndex % 2;
                atEnd2 = false;
                animationRunning2 = true;
                isVerticalLocked = false;
                panelShowing = false;
                if (animate) {
                    refreshAnimation();
                    return nextPageParagraphsFit;
                }
                redrawPage();
                return nextPageParagraphsFit;
            }
            atEnd = false;
            accessibilityHelper.onScrollUpdate(Integer.MIN_VALUE, 0, 0, 1);
            TextLine line2 = null;
            // 1 when the first line is only partly visible at the top
            int lastRow;
            if (layout.lines.size() <= 0) {
                atEnd = true;
                lastRow = 0;
            } else if (currentCursor.start <= 0) {
                line2 = layout.lines.get(currentCursor.start);
                if (line2.top < topMargin + headerHeight + topOffset) {
                    lastRow = 1;
                } else {
                    atEnd = true;
                    lastRow = 0;
                }
            } else {
                lastRow = 0;
            }
            if (atEnd) {
                isResizing = canScroll();
                if (isResizing) {
                    previousBufferIndex = bufferIndex;
                    bufferIndex++;
                    bufferIndex = bufferIndex % 2;
                    atEnd2 = false;
                    isDirty = true;
                    drawPageStyle(-1);
                    if (animate) {
                        startPageTurn();
                    } else {
                        redrawPage();
                    }
                } else {
                    if (pageListener != null) pageListener.setState(false, false);
                    atEnd = false;
                }
                panelShowing = false;
                nextPageParagraphsFit = false;
            } else {
                if (lastRow == 0) {
                    line2 = layout.lines.get(currentCursor.start);
                }
                pendingSelection.assign(currentCursor);
                if (lastRow == 0) {
                    if (!cursorStack.isEmpty()) {
                        currentCursor = cursorStack.pop();
                    } else {
                        int prevIndex = currentCursor.start;
                        // prevIndex is the line the previous page ends on. With pageOverlap it is
                        // the current first line, repeated, except for image lines, for a chapter
                        // end just before it with titleOverlap, and in scroll mode for an image
                        // cut by under a third; without it the page ends one line earlier unless
                        // in scroll mode the first line is cut at the top.
                        if (EditorSettings.pageOverlap) {
                            if (EditorSettings.readMode != 1) {
                                if (line2.type == 10) {
                                    prevIndex--;
                                } else {
                                    TextLine l1 = layout.lines.get(prevIndex - 1);
                                    if (EditorSettings.titleOverlap && l1.isChapterEnd()) {
                                        prevIndex--;
                                    }
                                }
                            } else if (line2.type == 10 && topMargin + headerHeight + topOffset - line2.top < line2.height * 0.33f) {
                                prevIndex--;
                            }
                        } else {
                            prevIndex--;
                            if (EditorSettings.readMode == 1 && !isDirty) {
                                if (line2.type == 10 && topMargin + headerHeight + topOffset - line2.top > line2.height * 0.33f)
                                    prevIndex++;
                                else if (line2.top < topMargin + headerHeight + topOffset) prevIndex++;
                            }
                        }
                        int[] chapterCount = {prevIndex};
                        int pageIndex = findPageStart(prevIndex, true, chapterCount);
                        if (pageIndex < 0) {
                            chapterCount[0] = -1;
                            pageIndex = 0;
                        }
                        // The page ends at prevIndex, or is refilled forward from its start when
                        // findPageStart reported -1.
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
                atEnd2 = false;
                if (panelShowing) {
                    animationRunning2 = true;
                    isVerticalLocked = false;
                } else if (animationRunning2) {
                    animationRunning2 = false;
                    activePage.resume();
                }
                panelShowing = false;
                if (animate) {
                    refreshAnimation();
                } else {
                    redrawPage();
                }
            }
        }
        return nextPageParagraphsFit;
    }

    public int getTouchOffset() {
        if (selectionEndLine < 0 || lastTouchIndex < 0) return -1;
        return layout.lines.get(selectionEndLine).start + lastTouchIndex;
    }

    public long insertEntry(Object obj, int type, String appName) {
        return layout.insertContent(obj, type, appName);
    }

    /**
     * Joins the text of the lines drawn on the page, skipping image and type-39 lines and adding a
     * newline after lines with expanded set.
     */
    public String getVisibleText() {
        StringBuilder sb = new StringBuilder();
        for (int i = currentCursor.start; i < dragRow; i++) {
            TextLine line = layout.lines.get(i);
            if (line.type == 39 || line.type == 10) continue;
            sb.append(line.text);
            if (line.expanded) sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Reformats the clock label as hours and minutes and, when idle, repaints the label bands and
     * redraws the page.
     */
    public void updateClock() {
        currentTime.setToNow();
        fixedText = currentTime.format("%H:%M");
        if (scroller.isFinished() && !isScrolling && !isLocked && !panelShowing) {
            drawContent();
            redrawPage();
        }
    }

    public void seekToOffset(int byteOffset) {
        layoutContent();
        layout.layoutAll();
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
            if (byteOffset < line.length + line.start) {
                break;
            }
            index++;
        }
        if (index < 0) index = 0;
        dragRow += index - currentCursor.start;
        currentCursor.set(index, -1);
        cursorStack.clear();
        layoutPage();
        dragDistance = 0;
        lastHighlightY = Integer.MIN_VALUE;
        displayText = "";
        atPageEdge = false;
        atEnd = false;
    }

    /**
     * Sets bottomMargin, the band bottom used by nextPage and tap tests; relayout recomputes the
     * page.
     */
    public void setMargins(int margins, boolean relayout) {
        bottomMargin = margins;
        if (relayout) {
            calcLinesPerPage();
            computeFirstVisibleLine();
            currentCursor.set(currentCursor.start, -1);
            cursorStack.clear();
        }
    }

    public void setContent(Bookmark obj) {
        layout.insertRegion(obj);
    }

    public void setBold(boolean isBold) {
        layout.paint.setFakeBoldText(isBold);
    }

    /**
     * True within two pages' worth of lines from the start; isNearEnd uses three pages before the
     * end.
     */
    public boolean isNearStart() {
        return currentCursor.start < linesPerPage * 2;
    }

    public boolean handleTextTap(MotionEvent event) {
        if (panelShowing) {
            return pageListener != null && pageListener.onTouch(event);
        }
        boolean tappedAnnotation = false;
        TextLine tappedLine = null;
        int lineCount = layout.lines.size();
        if (lineCount > 0) {
            float absX = event.getX();
            float absY = event.getY();
            Rect hitBounds = new Rect();
            int activeRowScaledPadding = UiHelper.dipToPx(getContext(), 5.0F);
            int tappedRowScaledPadding = UiHelper.dipToPx(getContext(), 10.0F);
            for (int i = 0; i < events.size(); i++) {
                EditAction action = events.get(i);
                hitBounds.set(action.bounds.left - activeRowScaledPadding, action.bounds.top - tappedRowScaledPadding,
                        action.bounds.right + activeRowScaledPadding, action.bounds.bottom + tappedRowScaledPadding);
                if (hitBounds.contains((int) absX, (int) absY)) {
                    handler2.removeMessages(50005);
                    handler2.obtainMessage(50005, action).sendToTarget();
                    return true;
                }
            }
            int bottomLimit = viewHeight - bottomMargin - bottomInset;
            RectF cursorBounds = new RectF(horizontalMargin, headerHeight + topOffset + topMargin, viewWidth - horizontalMargin, headerHeight + topOffset + topMargin);
            for (int curRow = currentCursor.start; curRow < lineCount && curRow < dragRow; curRow++) {
                TextLine curLine = layout.lines.get(curRow);
                cursorBounds.top = cursorBounds.bottom;
                cursorBounds.left = horizontalMargin + curLine.charPositions[curLine.prefixChars];
                cursorBounds.right = horizontalMargin + curLine.charPositions[curLine.length - curLine.suffixChars];
                cursorBounds.bottom = curLine.top + curLine.height + (curLine.expanded ? paragraphSpacing : lineSpacing) / 2;
                if (cursorBounds.bottom > bottomLimit) cursorBounds.bottom = bottomLimit;
                if (cursorBounds.contains(absX, absY)) {
                    tappedLine = curLine;
                    tappedAnnotation = curLine.hasAnnotation() || curLine.hasLinks();
                    break;
                }
            }
            if (tappedAnnotation && tappedLine != null) {
                if (tappedLine.hasAnnotation() &&
                        absX >= horizontalMargin + tappedLine.charPositions[tappedLine.selStart] &&
                        absX <= horizontalMargin + tappedLine.charPositions[tappedLine.selEnd + 1]) {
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

            if (absY < UiHelper.dipToPx(getContext(), 50.0F)) {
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
        // Moves forward like turnPage but without animation, drawing the page into the buffer
        // through updateScroll without showing it. Returns false at the book's end, where the end
        // message is drawn unless auto paging is on.
        boolean chapterNext = true;
        if (isResizing) {
            atPageEdge = false;
            atEnd = false;
            isResizing = false;
            previousBufferIndex = bufferIndex;
            bufferIndex++;
            bufferIndex = bufferIndex % 2;
            atEnd2 = true;
            pendingSelection.reset();
            animationRunning2 = false;
            isVerticalLocked = false;
            panelShowing = false;
        } else if (animationRunning2 && activePage != null) {
            previousBufferIndex = bufferIndex;
            bufferIndex++;
            bufferIndex = bufferIndex % 2;
            atEnd2 = true;
            if (EditorSettings.readMode != 1)
                cursorStack.push(currentCursor.copy());
            pendingSelection.reset();
            animationRunning2 = false;
            isVerticalLocked = false;
            panelShowing = true;
            drawPage(activePage);
        } else {
            // A panel page at a chapter boundary is shown here only for an unanimated turn.
            if (!animate && !panelShowing && animInitialized && layout.lines.size() > dragRow) {
                TextLine line = layout.lines.get(dragRow - 1);
                TextLine nextLine = layout.lines.get(dragRow);
                if (line.isChapterEnd() && nextLine.isChapterStart()) {
                    edgeHitCount++;
                    if (edgeHitCount >= chapterCountDefault) {
                        PanelState page = getReadyPage();
                        if (page != null) {
                            activeRow = edgeHitCount;
                            edgeHitCount = 0;
                            previousBufferIndex = bufferIndex;
                            bufferIndex++;
                            bufferIndex = bufferIndex % 2;
                            atEnd2 = true;
                            if (EditorSettings.readMode != 1)
                                cursorStack.push(currentCursor.copy());
                            pendingSelection.reset();
                            animationRunning2 = false;
                            isVerticalLocked = false;
                            panelShowing = true;
                            activePage = page;
                            drawPage(page);
                            return chapterNext;
                        }
                    }
                }
            } else if (panelShowing && !pendingSelection.isValid()) {
                currentCursor.assign(pendingSelection);
                pendingSelection.reset();
                previousBufferIndex = bufferIndex;
                bufferIndex++;
                bufferIndex = bufferIndex % 2;
                atEnd2 = true;
                animationRunning2 = false;
                isVerticalLocked = true;
                panelShowing = false;
                updateScroll();
                return chapterNext;
            }
            atPageEdge = false;
            atEnd = false;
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
                // The band bottom here uses bottomMargin rather than bottomMargin2.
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
                if (!isScrolling) {
                    previousBufferIndex = bufferIndex;
                    bufferIndex++;
                    bufferIndex = bufferIndex % 2;
                    atEnd2 = true;
                    drawEndOfBook(-1);
                }
                chapterNext = false;
            } else {
                if (lastRow == 0)
                    partialLine = layout.lines.get(endRow - 1);
                if (lastRow == 0) {
                    // Animated turns in scroll mode move a cut last line to the next page;
                    // unanimated turns apply the pageOverlap rules that prevPage mirrors.
                    if (animate) {
                        if (EditorSettings.readMode == 1) {
                            if (partialLine.type == 10 && partialLine.top + partialLine.height - (viewHeight - bottomMargin - bottomInset) > partialLine.height * 0.33f) {
                                endRow--;
                            } else if (partialLine.top + partialLine.height > viewHeight - bottomMargin - bottomInset) {
                                endRow--;
                            }
                        }
                    } else if (EditorSettings.pageOverlap) {
                        endRow--;
                        if (EditorSettings.readMode != 1) {
                            if (partialLine.type == 10) {
                                endRow++;
                            } else if (EditorSettings.titleOverlap && partialLine.isChapterEnd()) {
                                endRow++;
                            }
                        } else if (partialLine.type == 10 && partialLine.top + partialLine.height - (viewHeight - bottomMargin - bottomInset) < partialLine.height * 0.33f) {
                            endRow++;
                        }
                    } else if (EditorSettings.readMode == 1) {
                        if (partialLine.type == 10 && partialLine.top + partialLine.height - (viewHeight - bottomMargin - bottomInset) > partialLine.height * 0.33f) {
                            endRow--;
                        } else if (partialLine.top + partialLine.height > viewHeight - bottomMargin - bottomInset) {
                            endRow--;
                        }
                    }
                }
                if (!panelShowing && EditorSettings.readMode != 1)
                    cursorStack.push(currentCursor.copy());
                currentCursor.set(endRow, -1);
                pendingSelection.reset();
                dragDistance = dragOffset = 0;
                previousBufferIndex = bufferIndex;
                bufferIndex++;
                bufferIndex = bufferIndex % 2;
                atEnd2 = true;
                if (panelShowing) {
                    isVerticalLocked = true;
                    animationRunning2 = false;
                } else if (isVerticalLocked) {
                    isVerticalLocked = false;
                    activePage.resume();
                }
                panelShowing = false;
                updateScroll();
            }
        }
        return chapterNext;
    }

    /**
     * Advances a running animation once per frame while scrolling is enabled. Discrete turns
     * (isDirty) draw a transition frame, page mode and animationState 3 draw the finger flip, and
     * scroll-mode flings turn the change in the scroller's y into dragDistance and draw straight
     * to the surface. When the scroller stops, a fling reports its direction and redraws the page,
     * and the state returns to idle.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollEnabled) {
            if (scroller.computeScrollOffset() && animationState != 0) {
                if (isDirty) {
                    int x2, y2;
                    x2 = scroller.getCurrX();
                    y2 = scroller.getCurrY();

                    invalidate();
                    drawFrame(x2, y2);
                } else if (EditorSettings.readMode == 0) {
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
                    drawFrame(false);
                    lastScrollY = currentPosition;
                }
            } else {
                if (animationState == 1) {
                    if (atEnd2)
                        accessibilityHelper.onScrollUpdate(0, 1, 0, 0);
                    else accessibilityHelper.onScrollUpdate(0, 0, 0, 1);
                    dragRow = -1;
                    redrawPage();
                } else if (animationState != 2 && animationState == 3) {
                    swapBuffers();
                }
                animationState = 0;
            }
        }
    }

    /**
     * Joins up to six lines from the page's first line, stopping at the last drawn line.
     */
    public String getPageText() {
        StringBuilder page = new StringBuilder();
        final int p2 = currentCursor.start + 5;
        final int LINE_SCROLL_AMOUNT = p2 > dragRow - 1 ? dragRow - 1 : p2;
        for (int i = currentCursor.start; i <= LINE_SCROLL_AMOUNT; i++) {
            TextLine line = layout.lines.get(i);
            page.append(line.text);
            if (line.expanded) page.append('\n');
        }
        return page.toString();
    }

    /**
     * Empties the header box so drawLabels lays it out again.
     */
    public void clearRects() {
        firstRect.setEmpty();
        secondRect.setEmpty();
    }

    /**
     * Like seekToOffset, but steps back two lines when the target line holds the remark awaiting a
     * check (annotationIdToVerify with isEventsDirty), clears that check and redraws.
     */
    public void restorePosition(int offset) {
        layoutContent();
        layout.layoutAll();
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
            if (offset >= line.start + line.length) {
                index++;
                continue;
            }
            // step back two lines when this line holds the annotation waiting to be checked
            if (annotationIdToVerify == line.annotationId && isEventsDirty) {
                if (index >= 2) index -= 2;
                else index = 0;
            }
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
        atEnd = false;
        redrawPage();
    }

    public void setAntiAlias(boolean isActive) {
        layout.paint.setAntiAlias(isActive);
        layout.boldPaint.setAntiAlias(isActive);
    }

    public boolean isNearEnd() {
        return layout.lines.size() - dragRow < linesPerPage * 3;
    }

    /**
     * Routes a completed tap: from the cover page it turns forward, otherwise text hits come
     * first. In the middle column, with a third of the width used on both axes, the center goes to
     * the gesture listener, the top goes back and the bottom forward. Elsewhere, scroll mode uses
     * gestureType zones on raw screen coordinates and page mode passes the event to handleTouch.
     */
    public boolean handleTap(MotionEvent event) {
        boolean handled = true;
        float x = event.getX();
        float y = event.getY();
        int thirdWidth = viewWidth / 3;
        if (isResizing) turnPage(true);
        else if (!handleTextTap(event)) {
            if (x > thirdWidth && x < thirdWidth * 2 && y > thirdWidth && y < viewHeight - thirdWidth) {
                if (gestureListener != null) {
                    handled = gestureListener.onTextTap(event);
                }
            } else if (x > thirdWidth && x < thirdWidth * 2 && y < thirdWidth) {
                prevPage(true);
            } else if (x > thirdWidth && x < thirdWidth * 2 && y > viewHeight - thirdWidth) {
                turnPage(true);
            } else if (EditorSettings.readMode == 1) {
                // the tap mode decides which screen areas turn forward or back
                if (EditorSettings.gestureType == 1) {
                    if (event.getRawX() > getWidth() / 2) turnPage(true);
                    else prevPage(true);
                } else if (EditorSettings.gestureType == 2) {
                    if (event.getRawY() > getHeight() / 2) turnPage(true);
                    else prevPage(true);
                } else if (EditorSettings.gestureType == 3) {
                    if (event.getRawY() > getHeight() * 2 / 3 && event.getRawX() > getWidth() / 5)
                        turnPage(true);
                    else if (event.getRawY() < getHeight() / 3 && event.getRawX() < getWidth() * 4 / 5)
                        prevPage(true);
                } else if (EditorSettings.gestureType == 4) {
                    if (event.getRawY() > getHeight() * 2 / 3 && event.getRawX() < getWidth() * 4 / 5)
                        turnPage(true);
                    else if (event.getRawY() < getHeight() / 3 && event.getRawX() > getWidth() / 5)
                        prevPage(true);
                } else if (EditorSettings.gestureType == 5) {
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
        // Frees the layout, the velocity tracker and both page bitmaps; onTouch uses the tracker,
        // so no touch events should reach the view afterwards.
        layout.release();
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

    /**
     * Optionally toggles the side bar, sets its width by density (12, 15, 18 or 21 pixels) and
     * narrows viewWidth to baseRow minus it: 1080 at high density gives 1062. The edge strip and
     * both buffers are marked for repainting.
     */
    public void updateMargins(boolean toggle) {
        if (toggle) EditorSettings.showSideBar = !EditorSettings.showSideBar;
        if (EditorSettings.showSideBar) {
            switch (LayoutSettings.getDisplayMetrics2().densityDpi) {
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
        viewWidth = baseRow - sideBarWidth;
        drawBounds.set(0, 0, viewWidth, viewHeight);
        pendingRedraw[0] = true;
        pendingRedraw[1] = true;
        pendingRedraw[2] = true;
    }

    /**
     * Prepares the previous page in the other buffer for a finger-driven backward flip and returns
     * true, or false only while the cover page shows. It follows prevPage's states, but aligns
     * with alignPageStart and chapterNewBegin and never animates.
     */
    public boolean preparePreviousPage() {
        if (this.isResizing) {
            this.animationRunning2 = false;
            this.isVerticalLocked = false;
            this.panelShowing = false;
            return false;
        }
        if (this.isVerticalLocked && this.activePage != null) {
            this.pendingSelection.assign(this.currentCursor);
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            this.atEnd2 = false;
            this.animationRunning2 = false;
            this.isVerticalLocked = false;
            this.panelShowing = true;
            drawPage(this.activePage);
            return true;
        }
        if (!this.panelShowing && this.animInitialized && this.currentCursor.start > 0) {
            TextLine currentLine = this.layout.lines.get(this.currentCursor.start);
            TextLine previousLine = this.layout.lines.get(this.currentCursor.start - 1);
            if (currentLine.isChapterStart() && previousLine.isChapterEnd()) {
                this.edgeHitCount++;
                if (this.edgeHitCount >= this.chapterCountDefault) {
                    PanelState panelState = getReadyPage();
                    if (panelState != null) {
                        this.activeRow = this.edgeHitCount;
                        this.edgeHitCount = 0;
                        this.pendingSelection.assign(this.currentCursor);
                        this.previousBufferIndex = this.bufferIndex;
                        this.bufferIndex = (this.bufferIndex + 1) % 2;
                        this.atEnd2 = false;
                        this.animationRunning2 = false;
                        this.isVerticalLocked = false;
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
            this.animationRunning2 = true;
            this.isVerticalLocked = false;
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
        } else if (this.currentCursor.start <= 0) {
            TextLine textLine4 = this.layout.lines.get(this.currentCursor.start);
            textLine3 = textLine4;
            if (textLine4.top < this.topMargin + this.headerHeight + this.topOffset) {
                partialFirstLine = true;
            } else {
                this.atEnd = true;
                partialFirstLine = false;
            }
        }
        if (this.atEnd) {
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            this.atEnd2 = false;
            // At the start the cover page is drawn when shouldUseFallback holds, otherwise the
            // start message.
            this.isResizing = shouldUseFallback();
            if (this.isResizing) {
                drawPageStyle(-1);
            } else {
                drawEndOfBook(-1);
            }
            this.panelShowing = false;
        } else {
            if (!partialFirstLine) {
                textLine3 = this.layout.lines.get(this.currentCursor.start);
            }
            this.pendingSelection.assign(this.currentCursor);
            if (!partialFirstLine) {
                if (!this.cursorStack.isEmpty()) {
                    this.currentCursor = this.cursorStack.pop();
                } else {
                    int startCursorIndex1 = this.currentCursor.start;
                    if (EditorSettings.alignPageStart) {
                        if (EditorSettings.readMode != 1) {
                            if (textLine3.type == 10) {
                                startCursorIndex1--;
                            } else {
                                TextLine textLine2 = this.layout.lines.get(startCursorIndex1 - 1);
                                if (EditorSettings.chapterNewBegin && textLine2.isChapterEnd()) {
                                    startCursorIndex1--;
                                }
                            }
                        } else if (textLine3.type == 10 && this.topMargin + this.headerHeight + this.topOffset - textLine3.top < textLine3.height * 0.33f) {
                            startCursorIndex1--;
                        }
                    } else {
                        startCursorIndex1--;
                        if (EditorSettings.readMode == 1) {
                            if (textLine3.type == 10 && this.topMargin + this.headerHeight + this.topOffset - textLine3.top > textLine3.height * 0.33f) {
                                startCursorIndex1++;
                            } else if (textLine3.top < this.topMargin + this.headerHeight + this.topOffset) {
                                startCursorIndex1++;
                            }
                        }
                    }
                    int[] lineOffsets = new int[]{startCursorIndex1};
                    int pageStart = findPageStart(startCursorIndex1, true, lineOffsets);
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
            if (this.panelShowing) {
                this.animationRunning2 = true;
                this.isVerticalLocked = false;
            } else if (this.animationRunning2) {
                this.animationRunning2 = false;
                this.activePage.pause();
            }
            this.panelShowing = false;
            updateScroll();
        }
        return true;
    }

    public void syncRemarkMode() {
        this.isResizing = EditorSettings.remarkLocked;
    }

    public void setLayoutOffset(int heightOffset) {
        this.layout.removeFromEnd(heightOffset);
    }

    /**
     * Reverts a page prepared by a drag that was not completed. false undoes a forward preparation
     * by popping the saved cursor or returning to the panel; true undoes a backward one by pushing
     * the prepared cursor and restoring pendingSelection. The buffers flip back and the restored
     * page is shown.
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
                this.animationRunning2 = true;
                this.isVerticalLocked = false;
                this.panelShowing = false;
                this.previousBufferIndex = this.bufferIndex;
                this.bufferIndex = (this.bufferIndex + 1) % 2;
                drawPage(this.activePage);
                drawToSurface();
            } else if (this.isVerticalLocked) {
                this.pendingSelection.reset();
                this.animationRunning2 = false;
                this.isVerticalLocked = false;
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
            this.currentCursor.assign(this.pendingSelection);
            this.pendingSelection.reset();
            this.edgeHitCount = this.activeRow;
            this.activeRow = 0;
            this.animationRunning2 = false;
            this.isVerticalLocked = true;
            this.panelShowing = false;
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            drawPage(this.activePage);
            drawToSurface();
        } else if (this.animationRunning2) {
            this.cursorStack.push(this.currentCursor.copy());
            this.pendingSelection.reset();
            this.animationRunning2 = false;
            this.isVerticalLocked = false;
            this.panelShowing = true;
            this.previousBufferIndex = this.bufferIndex;
            this.bufferIndex = (this.bufferIndex + 1) % 2;
            drawPage(this.activePage);
            drawToSurface();
        } else {
            this.cursorStack.push(this.currentCursor.copy());
            this.currentCursor.assign(this.pendingSelection);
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

    /**
     * Sets the body text size; anchor becomes the descent, 4 pixels more with underline styles 1
     * to 4, and drawLines one full line step of text size plus spacing.
     */
    public void setFontSize2(int fontSize) {
        this.layout.setTextSize(fontSize);
        anchor = this.underlineStyle != 0 && this.underlineStyle != 5 ? this.layout.getPaint((byte) 0).descent() + 4.0f : this.layout.getPaint((byte) 0).descent();
        calcLinesPerPage();
        this.drawLines = (this.layout.textSize + this.baseTextSize) * 1;
    }

    /**
     * Leaves the end states and redraws and shows the page; cursorChanged also reports the
     * direction to the listener.
     */
    public void refreshPage(boolean cursorChanged) {
        this.atPageEdge = false;
        this.atEnd = false;
        updateScroll();
        drawToSurface();
        if (cursorChanged && this.pageListener != null) {
            this.pageListener.setState(this.atEnd2, true);
        }
    }

    /**
     * Stops the scroller and reports whether it was still running.
     */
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
        return this.remarkPopupManager;
    }

    /**
     * Height of the selection box without both handles.
     */
    public int getSelectRegionHeight() {
        return (int) (this.handleBounds.height() - (this.endHandle.getBounds().height() + this.startHandle.getBounds().height()));
    }

    public int getiTextColor() {
        return this.textColor;
    }

    public int getiTitleTextColor() {
        return this.activeColor;
    }

    public BookInfo getvCurBookInfo() {
        return this.bookInfo;
    }

    public int getvReadType() {
        return this.direction;
    }

    /**
     * Counts whole line steps in the text band, adding one spacing because the last line needs
     * none below it: a 600-pixel band with text 30 and spacing 10 gives 610 / 40 = 15.
     */
    public void calcLinesPerPage() {
        this.linesPerPage = ((((this.viewHeight + this.baseTextSize) - this.topMargin) - this.bottomMargin2) - this.bottomInset - this.headerHeight - this.topOffset) / (this.layout.textSize + this.baseTextSize);
    }

    /**
     * Drops any background bitmap and derives the shaded-box color as in setBackgroundBitmap: each
     * channel less 50, floored at 0, at alpha 64.
     */
    public void setPageBackgroundColor(int color) {
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap = null;
            System.gc();
        }
        this.backgroundColor = color;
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
        this.pendingRedraw[0] = true;
        this.pendingRedraw[1] = true;
        this.pendingRedraw[2] = true;
    }

    /**
     * Flips the buffers, then switches to the cover page (enabled) or back to text and shows it;
     * the cover is refused while EditorSettings.remarkLocked is set.
     */
    public void setRemarkMode(boolean enabled) {
        this.previousBufferIndex = this.bufferIndex;
        this.bufferIndex = (this.bufferIndex + 1) % 2;
        if (enabled) {
            if (EditorSettings.remarkLocked) {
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

    /**
     * Loads the five remark colors for day and night and the mark icon drawables once, then
     * selects the set for the current mode.
     */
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
        if (EditorSettings.nightMode) {
            this.currentBackground = this.nightBackground;
            this.activeColors = this.nightColors;
            return;
        }
        this.currentBackground = this.dayBackground;
        this.activeColors = this.dayColors;
    }

    /**
     * Sets underlineStyle and recomputes the scroll end.
     */
    public void setTurnType(int style) {
        int newStyle = style;
        this.underlineStyle = newStyle;
        computeFirstVisibleLine();
    }

    /**
     * Keeps the start line, clears the scroll offsets and saved cursors and redraws; flag also
     * clears isDirty.
     */
    public void resetPosition(boolean flag) {
        this.currentCursor.set(this.currentCursor.start, -1);
        this.dragDistance = 0.0f;
        this.contentPadding = 0.0f;
        this.cursorStack.clear();
        this.firstDraw = true;
        if (flag) {
            this.isDirty = false;
        }
        redrawPage();
    }

    /**
     * Passes TextPager the shaded-box mode, the first line and that line's lastSelected flag.
     */
    public void layoutPage() {
        this.layout.setAlternateFlags(this.underlineStyle == 5, this.currentCursor.start, this.cursorOnLine);
    }

    /**
     * Sets the spacing below lines and the derived spacing after expanded lines, then recomputes
     * the page.
     */
    public void setLineSpacing(int lineSpacing) {
        this.baseTextSize = lineSpacing;
        this.expandedRowHeight = (int) (this.baseTextSize * this.scrollOffset);
        calcLinesPerPage();
        computeFirstVisibleLine();
        this.currentCursor.set(this.currentCursor.start, -1);
        this.cursorStack.clear();
    }

    /**
     * With horizontalMargin -1 the margin centers a whole number of character cells: (viewWidth +
     * d) % (cjkWidth + d) / 2 with d the character distance, so a 720 width, 30-pixel cells and d
     * 2 leave 722 % 32 = 18, a margin of 9. The layout then receives the width and text band
     * height.
     */
    public void layoutContent() {
        if (EditorSettings.horizontalMargin == -1) {
            this.horizontalMargin = (int) ((this.viewWidth + EditorSettings.charDistance) % (this.layout.cjkWidth + EditorSettings.charDistance) / 2.0f);
        } else {
            this.horizontalMargin = EditorSettings.horizontalMargin;
        }
        this.layout.setSize(this.viewWidth - (this.horizontalMargin * 2), (((this.viewHeight - this.topMargin) - this.bottomMargin2) - this.bottomInset) - this.headerHeight - this.topOffset);
    }

    /**
     * Stores a text offset for surfaceChanged to restore once the surface is sized.
     */
    public void setPendingPage(int i) {
        this.maxRowIndex = i;
    }

    /**
     * Redraws and shows the current state: the cover page directly, otherwise through
     * refreshAnimation, which animates from the previous buffer.
     */
    public void redrawPage() {
        this.previousBufferIndex = this.bufferIndex;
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

    /**
     * Renders the panel (when ready) or the text page into the current buffer and starts the turn
     * effect.
     */
    public void refreshAnimation() {
        if (this.panelShowing) {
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
     * Recreates both page bitmaps at the full surface size, binds the canvases to them and stores
     * the first line's offset in maxRowIndex.
     */
    public void createBuffers() {
        if (this.bitmapCache[0] != null) {
            this.bitmapCache[0].recycle();
        }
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
            this.maxRowIndex = textLine.start;
        }
    }

    public void cancelDelayedAction() {
        this.handler2.removeMessages(1);
    }

    /**
     * Entry point for all touches. With content and a valid page it tracks velocity and the slop,
     * schedules the long-press check and routes moves and lifts to scrolling (readMode 1) or page
     * dragging; in selection mode it routes to the handle code instead. The event is always
     * consumed then.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (hasContent() && this.currentCursor.isValid()) {
            int action = motionEvent.getAction();
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // In selection mode a down outside both handles leaves selection mode, a lift shows
            // the toolbar and stops repeated scrolling, and moves drag the handle.
            if (this.isLongPressed) {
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
                // Message 20 comes due when a long press would fire; a move past the slop or a
                // lift removes it first.
                this.handler2.sendMessageAtTime(Message.obtain(this.handler2, 20, MotionEvent.obtain(motionEvent)), motionEvent.getDownTime() + ((long) BookPageView.tapTimeout) + ((long) BookPageView.longPressTimeout));
            } else if (action == 2) {
                this.velocityTracker.addMovement(motionEvent);
                if (!this.isTouchHandled) {
                    int dx = (int) (this.dragDistance2 - x);
                    int dy = (int) (this.focusY - y);
                    if (this.isLayoutDirty) {
                        // Moves are ignored until the squared distance passes touchSlopDistance;
                        // the first move past it starts scrolling or dragging, and after that any
                        // move of a pixel or more is forwarded.
                        if ((dx * dx) + (dy * dy) > this.touchSlopDistance) {
                            this.dragDistance2 = x;
                            this.focusY = y;
                            this.isLayoutDirty = false;
                            this.handler2.removeMessages(20);
                            if (this.rowSpacing == 0) {
                                if (EditorSettings.readMode == 1) {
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
                        if (EditorSettings.readMode == 1) {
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
                    // A lift with no move past the slop is a tap; in scroll mode a lift faster
                    // than minFlingSpeed, measured in pixels per second and capped at
                    // maxFlingSpeed, flings.
                    if (this.isLayoutDirty) {
                        this.handler2.removeMessages(20);
                        handleTap(motionEvent);
                    } else if (EditorSettings.readMode == 1) {
                        this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingSpeed);
                        int yVelocity = (int) this.velocityTracker.getYVelocity();
                        if (Math.abs(yVelocity) > this.minFlingSpeed) {
                            flingPage(yVelocity, motionEvent);
                        } else {
                            onTouchUp(motionEvent);
                        }
                    } else {
                        handleTouch(motionEvent);
                    }
                }
                this.velocityTracker.clear();
            }
            return true;
        }
        // Without content or a valid page the event goes to the gesture listener's long-press
        // callback and is not consumed.
        if (this.gestureListener != null) {
            this.gestureListener.onTextLongPress(motionEvent);
        }
        return false;
    }

    /**
     * Clears the selection and, outside scroll mode, the scroll offsets, then redraws.
     */
    public void resetSelection() {
        this.leftHandle = -1;
        this.lastTouchIndex = -1;
        this.forceSettle = false;
        this.currentCursor.set(this.currentCursor.start, -1);
        if (EditorSettings.readMode != 1) {
            this.dragDistance = 0.0f;
            this.contentPadding = 0.0f;
        }
        redrawPage();
    }

    /**
     * Shows the current buffer unchanged.
     */
    public void drawToSurface() {
        Canvas canvas = this.surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(this.bitmapCache[this.bufferIndex], 0.0f, 0.0f, null);
            this.surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Flips selection mode; leaving clears the selection and hides the toolbar, entering hides the
     * toolbar too. setSelectPanelItems must have created the toolbar.
     */
    public void toggleSelectMode() {
        this.isLongPressed = !this.isLongPressed;
        if (!this.isLongPressed) {
            resetSelection();
            notifyCallback(false);
            return;
        }
        this.textToolbar.hide();
    }

    /**
     * Creates the panel page once, sized to fill its parent.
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
        this.textToolbar.setOnItemClickListener(onItemClickListener);
    }

    public void setOnTypesettingTouchListener(OnTypesettingTouchListener typesettingTouchListener) {
        this.gestureListener = typesettingTouchListener;
    }

    /**
     * Creates the selection toolbar in the parent, which must be a RelativeLayout, and the remark
     * popup.
     */
    public void setSelectPanelItems(String[] items) {
        this.textToolbar = new TextToolbar(this.context, (RelativeLayout) getParent(), this, items);
        this.remarkPopupManager = new RemarkPopupManager(this, this.context);
    }

    public void setTurnPageAnim(boolean animationEnabled) {
        this.isVelocityTracking = animationEnabled;
    }

    /**
     * Number of chapter boundaries crossed between panel pages.
     */
    public void setiADChapterCountDefault(int defaultChapterCount) {
        this.chapterCountDefault = defaultChapterCount;
    }

    public void setvCurBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setvReadType(int readType) {
        this.direction = readType;
    }

    // Calls of the reader screen's helpers. The activity's seekTo has already laid out and placed a
    // reopened chapter (setCurrentIndex, loadNext), and its loading dialog tells of the load
    // (onLoaded); a book that fails to load closes the screen after the message that an unreadable
    // file gets (onLoadFailed). Auto reading shows the countdown label and turns a page a step.
    public CursorState getCurrentChapter() {
        return currentCursor;
    }

    public void setCurrentIndex(int index) {
    }

    public void loadNext() {
    }

    public void onLoaded() {
    }

    public void onLoadFailed() {
        ToastUtil2.showToast(getContext(), "文件不存在或类型不支持！");
        ((Activity) getContext()).finish();
    }

    public boolean hasNativeAd() {
        return activePage != null && activePage.isReady();
    }

    public void setAutoPage(boolean on) {
        isScrolling = on;
    }

    public void setPageTurn(boolean animate) {
        turnPage(animate);
    }

    // ReaderSettingsHelper's names, from the page view it was written against. TextPager reads the
    // letter spacing from EditorSettings as it measures; restorePosition lays the lines out anew.
    public void setMargin(int margin) {
        layoutContent();
    }

    public void setLineSpace(float scale, boolean force) {
        setTextScale2(scale, force);
    }

    public void setParagraphSpace(int space, boolean force) {
        setLineSpacing(space);
    }

    public void setLetterSpace(int space, boolean force) {
    }

    public void updateFont() {
        layout.updateMetrics();
    }

    public int getPosition() {
        return getCurrentChapterIndex();
    }

    public void goToPosition(int offset) {
        restorePosition(offset);
    }

    public void reloadStyles() {
        layoutPage();
    }

    public void refresh() {
        redrawPage();
    }

    public void setTextColors(int textColor, int titleColor) {
        setHighlightColor(textColor, titleColor);
    }

    public void setChapterTitle(String fontPath, boolean refresh) {
        loadFont(fontPath, refresh);
    }

    public void applyColorScheme(int scheme, int color) {
        setShadowEnabled(EditorSettings.nightMode, color);
    }

    public void refreshColors() {
        initColors();
    }

    public void setScreenLock(boolean lock) {
        resetPosition(false);
    }

    /**
     * Sizes everything to the surface. The first call, or a width change not equal to the
     * navigation bar's width, rebuilds buffers and layout and restores a pending position or
     * redraws. With the same width, a height change equal to the navigation bar is ignored on API
     * 19 and up unless layoutVersion is -1; other height changes rebuild, and no change only
     * redraws.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (this.isReadOnly && this.baseRow == width) {
            if (this.viewHeight != height) {
                if (!isLayoutSupported() || this.viewHeight - height != UiHelper.getNavigationBarHeight(getContext()) || this.layoutVersion == -1) {
                    this.viewHeight = height;
                    calcLinesPerPage();
                    clearRects();
                    updateMargins(false);
                    createBuffers();
                    computeFirstVisibleLine();
                    this.currentCursor.set(this.currentCursor.start, -1);
                    this.cursorStack.clear();
                    redrawPage();
                    this.layoutVersion = 0;
                }
            } else {
                redrawPage();
            }
        } else if (!isLayoutSupported() || !this.isReadOnly || this.baseRow - width != UiHelper.getNavigationBarWidth(getContext())) {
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
            if (this.maxRowIndex == Integer.MIN_VALUE) {
                redrawPage();
            } else {
                restorePosition(this.maxRowIndex);
                this.maxRowIndex = Integer.MIN_VALUE;
            }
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
