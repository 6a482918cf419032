package com.android.tools;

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

/**
 * Page view drawn on a SurfaceView; it receives its own surface lifecycle callbacks and touch
 * events.
 */
public class BookPageView extends SurfaceView
  implements SurfaceHolder.Callback, View.OnTouchListener
{
  private static final String TAG = BookPageView.class.getName();
  /**
   * Both timeouts are read once when the class loads and are shared by every instance.
   */
  private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
  private static final int tapTimeout = ViewConfiguration.getTapTimeout();
  public int viewWidth;
  public int horizontalMargin = 12;
  public int topMargin = 6;
  public int bottomMargin2 = 10;
  public int viewHeight;
  public RectF cursorRect = new RectF();
  public RectF selectionRect = new RectF();
  PointF touchPoint = new PointF();
  private Rect clipRect = new Rect();
  private Context context;
  /**
   * -1 means no row is currently hovered.
   */
  private int hoverRow = -1;
  private TextPaint textPaint;
  private boolean isReadOnly;
  private boolean isFocused;
  /**
   * ARGB ints: -16777216 is 0xFF000000, opaque black; the background's -1 is 0xFFFFFFFF, opaque
   * white.
   */
  private int textColor = -16777216;
  private int backgroundColor = -1;
  private int gridColor = -1329281852;
  private int footerColor;
  private int highlightColor;
  private int activeColor;
  private int underlineStyle = 0;
  private boolean cursorOnLine = false;
  private Path linePath = new Path();
  /**
   * Intervals alternate on and off lengths in pixels, so this draws 8-pixel dashes with 5-pixel
   * gaps; the final argument is the phase offset into the pattern.
   */
  private PathEffect dashEffect = new DashPathEffect(new float[] { 8.0F, 5.0F, 8.0F, 5.0F }, 1.0F);
  /**
   * Same 5-pixel gaps as the dashed style, but with 2-pixel marks to give dots.
   */
  private PathEffect dotEffect = new DashPathEffect(new float[] { 2.0F, 5.0F, 2.0F, 5.0F }, 1.0F);
  private PathEffect dashDotEffect = new DashPathEffect(new float[] { 2.0F, 5.0F, 20.0F, 5.0F, 2.0F }, 1.0F);
  public int baseRow;
  private int cachedLayoutWidth;
  private int paddingTop;
  private int rowSpacing;
  private int leftEdge;
  private int magnifierTop;
  private int headerHeight;
  private boolean[] pendingRedraw = new boolean[3];
  private Rect drawBounds = new Rect();
  ViewController pageListener;
  private SurfaceHolder surfaceHolder;
  private Canvas bufferCanvas;
  private Canvas[] pageCanvases;
  int bufferIndex = 0;
  int previousBufferIndex = 0;
  private Matrix bitmapMatrix = null;
  private TextPager layout;
  private CursorState currentCursor = new CursorState();
  private CursorState pendingSelection = new CursorState();
  private Stack<CursorState> cursorStack = new Stack();
  private int dragRow = -1;
  private int topOffset = 0;
  /**
   * Integer.MIN_VALUE marks "no row recorded yet", so any real row index compares greater.
   */
  private int maxRowIndex = -2147483648;
  public int layoutVersion;
  boolean isDirty = false;
  /**
   * Integer.MIN_VALUE marks that no highlight position has been stored yet.
   */
  private int lastHighlightY = -2147483648;
  private Handler handler = null;
  private boolean firstDraw = true;
  private boolean layoutPending = false;
  /**
   * The -1 initial values on these index fields mean "none".
   */
  private int leftHandle = -1;
  private int selectionStartLine = -1;
  private int lastTouchIndex = -1;
  private int startRow = -1;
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
  MotionEvent lastMotionEvent = null;
  private int drawLines;
  private Drawable dayBackground = null;
  private Drawable nightBackground = null;
  private Drawable currentBackground;
  private int[] dayColors = null;
  private int[] nightColors = null;
  private int[] activeColors;
  private List<EditAction> events = new ArrayList();
  private boolean isEventsDirty = false;
  public boolean isLocked;
  boolean isTouchHandled;
  boolean isLongPressed;
  private boolean isSelecting;
  Scroller scroller;
  private long lastFrameTime = -1L;
  private GradientDrawable dragBackground;
  GradientDrawable hoverBackground;
  GradientDrawable leftShadow;
  private float dragOffset;
  float dragDistance;
  private double percent;
  private TextPaint fadePaint;
  /**
   * 10 is only the starting capacity; the builder grows if a label is longer.
   */
  private StringBuilder labelBuilder = new StringBuilder(10);
  private RemarkPopupManager remarkPopupManager;
  private int maxAlpha = 100;
  private Rect firstRect = new Rect();
  private Rect firstTailRect = new Rect();
  private Rect dirtyBounds = new Rect();
  private Rect footerRect = new Rect();
  ScrollListener scrollListener;
  public boolean isResizing;
  private OnTypesettingTouchListener gestureListener;
  private int bottomEdge;
  private int bottomInset;
  private int buttonSize;
  boolean forwardingTouches;
  private float scrollOffset;
  private int bottomMargin;
  private float lineGap;
  private int baseTextSize;
  private int expandedRowHeight;
  private float anchorOffset;
  public int columnCount;
  private Bitmap backgroundBitmap2;
  private Rect clipRect2;
  private float dragDistance2;
  private float focusY;
  private float accumulator;
  private float animationProgress;
  private float slideOffset = 0.0F;
  private String lastText;
  private Time currentTime = new Time();
  private String timeText = "";
  private String statusText = "";
  private int[] locationOnScreen = new int[2];
  private String headerText = "";
  private boolean inputEnabled = true;
  private BookInfo bookInfo = new BookInfo();
  boolean idle;
  private boolean isScrolling;
  private int direction = 2;
  Bitmap backgroundBitmap;
  Bitmap[] bitmapCache;
  int animationState;
  private Handler mainHandler = new MessageHandler(this);
  private boolean atEnd;
  public int linesPerPage;
  /**
   * Obtained from the platform pool when the view is built, so every instance holds its own
   * tracker for its whole life.
   */
  private VelocityTracker velocityTracker = VelocityTracker.obtain();
  private float anchor;
  private int lastTouchY;
  private int minFlingSpeed;
  private int maxFlingSpeed;
  private int touchSlopDistance;
  private int contentHeight;
  private boolean isVelocityTracking = false;
  private int bookType;
  private int pageNumber;
  private int offsetX;
  private boolean isVerticalLocked = false;
  float contentPadding;
  public boolean atPageEdge;
  public boolean flipBackwards;
  public PanelState activePage;
  private TextToolbar textToolbar;
  GestureHandler gestureHandler;
  private int edgeHitCount = 0;
  private int chapterCountDefault = 1;
  private boolean animationRunning = false;
  private boolean flingPending = false;
  private boolean animationRunning2 = false;

  public BookPageView(Context context, int width, int height, ViewController viewController)
  {
    super(context);
    this.context = context;
    viewWidth = width;
    // baseRow starts out equal to the view width passed in.
    baseRow = width;
    viewHeight = height;
    layoutVersion = 0;
    pageListener = viewController;
    ViewConfiguration configuration = ViewConfiguration.get(context);
    // Fling limits are scaled for screen density and given in pixels per second, so velocities
    // computed by the tracker can be compared with them directly.
    minFlingSpeed = configuration.getScaledMinimumFlingVelocity();
    maxFlingSpeed = configuration.getScaledMaximumFlingVelocity();
    // squared touch slop summed over both axes
    touchSlopDistance = (configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop() + configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop());
    // Registered as its own listener, so onTouch sees each event before the view's onTouchEvent
    // does.
    setOnTouchListener(this);
    // Runs last, after the size, the controller and the fling and slop limits have been assigned.
    initView();
  }

}
