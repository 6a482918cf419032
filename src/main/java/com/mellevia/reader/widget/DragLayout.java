/*
 * Keeps a menu panel behind a main panel and lets the main panel move rightwards, from offset 0 up
 * to 60% of the menu's measured width. Touches go to a ViewDragHelper and a gesture detector, both
 * built with external callback objects. The offset stored in dragOffset drives the scaling, fading
 * and background dimming. getStatus turns that offset into a Close, Drag or Open state, and the
 * listener is told when the state changes. onFinishInflate must have located the children before
 * any layout, size or touch handling runs, since all of these use them.
 */
package com.mellevia.reader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;

import com.abifong.mfzsxs.R;
import com.android.tools.DragGestureListener;
import com.android.tools.DragLayoutCallback;
import com.android.tools.DragState;
import com.android.tools.DragStateListener;

public class DragLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private GestureDetectorCompat gestureDetector;

    private RelativeLayout leftLayout;
    private DragRelativeLayout mainLayout;
    private ImageView shadowView;

    private Context context;

    /**
     * Left edge of the main panel: 0 when closed, maxDragDistance when open; onLayout reapplies it
     * so a relayout keeps the panel in place.
     */
    private int dragOffset;
    private int leftWidth, leftHeight;
    private boolean shadowEnabled = true;

    private int maxDragDistance; // max value of dragOffset

    private DragStateListener dragListener;
    private DragState status = DragState.Close;

    public DragLayout(Context c) {
        this(c, null);
    }

    public DragLayout(Context c, AttributeSet s) {
        this(c, s, 0);
        context = c;
    }

    private ViewDragHelper.Callback dragCallback = new DragLayoutCallback(this);

    public DragLayout(Context c, AttributeSet s, int defStyle) {
        super(c, s, defStyle);
        gestureDetector = new GestureDetectorCompat(c, new DragGestureListener(this));
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * Interpolates each 8-bit ARGB channel on its own. From Color.BLACK to Color.TRANSPARENT at
     * progress 0.5, the alpha becomes 255 + (int)(-127.5) = 128, because the cast truncates toward
     * zero, while the colour channels stay 0.
     */
    private Integer blendColor(float progress, Object val1, Integer val2) {
        int v1 = (Integer) val1;
        int v1a = (v1 >> 24) & 0xFF;
        int v1r = (v1 >> 16) & 0xFF;
        int v1g = (v1 >> 8) & 0xFF;
        int v1b = (v1) & 0xFF;

        int v2 = val2;
        int v2a = (v2 >> 24) & 0xFF;
        int v2r = (v2 >> 16) & 0xFF;
        int v2g = (v2 >> 8) & 0xFF;
        int v2b = (v2) & 0xFF;

        v1a = v1a + (int) (progress * (v2a - v1a));
        v1r = v1r + (int) (progress * (v2r - v1r));
        v1g = v1g + (int) (progress * (v2g - v1g));
        v1b = v1b + (int) (progress * (v2b - v1b));

        return (v1a << 24) | (v1r << 16) | (v1g << 8) | v1b;
    }

    /**
     * animate the left view, main layout and background.
     */
    private void applyDragProgress(float progress) {
        float mainAlpha = 1.0f - progress * 0.3f;
        ViewCompat.setScaleX(mainLayout, mainAlpha);
        ViewCompat.setScaleY(mainLayout, mainAlpha);
        // Moves the menu from width / 2.3 left of its place at progress 0 into place at 1, while
        // it grows from half size and fades in.
        ViewCompat.setTranslationX(leftLayout, -leftLayout.getWidth() / 2.3f + leftLayout.getWidth() / 2.3f * progress);
        ViewCompat.setScaleX(leftLayout, 0.5f + 0.5f * progress);
        ViewCompat.setScaleY(leftLayout, 0.5f + 0.5f * progress);
        ViewCompat.setAlpha(leftLayout, progress);
        if (shadowEnabled) {
            ViewCompat.setScaleX(shadowView, 1.4f * mainAlpha * (1 - progress * 0.12f));
            ViewCompat.setScaleY(shadowView, 1.85f * mainAlpha * (1 - progress * 0.12f));
        }
        // Tints the background from opaque black at progress 0 to no tint at progress 1.
        getBackground().setColorFilter(blendColor(progress, Color.BLACK, Color.TRANSPARENT), PorterDuff.Mode.SRC_OVER);
    }

    private void onDragOffsetChanged(int dragOffset) {
        if (dragListener != null) {
            // The parameter feeds only the progress; the state check below reads the dragOffset
            // field, so callers store the field first, as setOpen and setClosed do. An offset of
            // 324 out of 648 gives 0.5.
            float progress = dragOffset / (float) maxDragDistance;
            applyDragProgress(progress);
            dragListener.onDragProgress(progress);
            // The old state is captured before getStatus overwrites it, so open or close fires
            // once on entering that state, not on every move.
            DragState lastStatus = status;
            if (lastStatus != getStatus() && status == DragState.Close) {
                dragListener.close();
            } else if (lastStatus != getStatus() && status == DragState.Open) {
                dragListener.open();
            }
        }
    }

    public void open() {
        setOpen(true);
    }

    /**
     * When animated, smoothSlideViewTo returns true while movement remains, and the posted
     * invalidate reaches computeScroll, which keeps the slide going frame by frame. Otherwise the
     * panel is placed open at once and the change is reported directly. setClosed mirrors this
     * with a target of 0.
     */
    public void setOpen(boolean animation) {
        if (animation) {
            if (dragHelper.smoothSlideViewTo(mainLayout, maxDragDistance, 0))
                ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mainLayout.layout(
                    maxDragDistance, 0, maxDragDistance + leftWidth, leftHeight);
            dragOffset = maxDragDistance;
            onDragOffsetChanged(maxDragDistance);
        }
    }

    public void close() {
        setClosed(true);
    }

    public void setClosed(boolean animation) {
        if (animation) {
            if (dragHelper.smoothSlideViewTo(
                    mainLayout, 0, 0))
                ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mainLayout.layout(0, 0, leftWidth, leftHeight);
            dragOffset = 0;
            onDragOffsetChanged(0);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Recomputes the state from dragOffset on every call and caches it in status; only exactly 0
     * and exactly maxDragDistance count as Close and Open.
     */
    public DragState getStatus() {
        if (dragOffset == 0) {
            status = DragState.Close;
        } else if (dragOffset == maxDragDistance) {
            status = DragState.Open;
        } else {
            status = DragState.Drag;
        }
        return status;
    }

    public ViewGroup getVg_left() {
        return leftLayout;
    }

    public ViewGroup getVg_main() {
        return mainLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inserting the shadow at index 1 pushes the main panel to index 2. The casts below
        // therefore need the layout XML to declare a RelativeLayout as the first child and a
        // DragRelativeLayout as the second, or they throw ClassCastException.
        if (shadowEnabled) {
            shadowView = new ImageView(context);
            shadowView.setImageResource(R.mipmap.shadow);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            addView(shadowView, 1, layoutParams);
        }

        leftLayout = (RelativeLayout) getChildAt(0);
        mainLayout = (DragRelativeLayout) getChildAt(shadowEnabled ? 2 : 1);

        // mainLayout移动
        mainLayout.setDragLayout(this);
        // 不让事件穿透
        leftLayout.setClickable(true);
        mainLayout.setClickable(true);
    }

    /**
     * Both must agree to intercept; because of &&, the gesture detector only sees events the drag
     * helper wants.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //应及时交给{@link DragHelper}处理，用于识别滑动、拖拽。
        return dragHelper.shouldInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //MenuView
        leftLayout.layout(0, 0, leftWidth, leftHeight);
        mainLayout.layout(dragOffset, 0, dragOffset + leftWidth, leftHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The menu's measured size, set by the measure pass, fixes the size of both panels and
        // caps the drag at 60% of its width: a 1080-pixel menu allows 648.
        super.onSizeChanged(w, h, oldw, oldh);
        // get left view and main view width
        leftWidth = leftLayout.getMeasuredWidth();
        leftHeight = leftLayout.getMeasuredHeight();
        //计算MenuView可滑动的最大值
        maxDragDistance = (int) (leftWidth * 0.6f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These static accessors expose private state to any code holding a DragLayout; setDragOffset
     * returns the value it stored.
     */
    public static int getDragOffset(DragLayout dragLayout) {
        return dragLayout.dragOffset;
    }

    public static int setDragOffset(DragLayout dragLayout, int dragOffset) {
        dragLayout.dragOffset = dragOffset;
        return dragOffset;
    }

    public static ImageView getShadowView(DragLayout dragLayout) {
        return dragLayout.shadowView;
    }

    public static RelativeLayout getLeftLayout(DragLayout dragLayout) {
        return dragLayout.leftLayout;
    }

    public static DragRelativeLayout getMainLayout(DragLayout dragLayout) {
        return dragLayout.mainLayout;
    }

    public static void dispatchDragOffset(DragLayout dragLayout, int y) {
        dragLayout.onDragOffsetChanged(y);
    }

    public void setDragListener(DragStateListener dragListener) {
        this.dragListener = dragListener;
    }

    public static boolean isShadowEnabled(DragLayout dragLayout) {
        return dragLayout.shadowEnabled;
    }

    public static int getMaxDragDistance(DragLayout dragLayout) {
        return dragLayout.maxDragDistance;
    }



    public static int getLeftWidth(DragLayout dragLayout) {
        return dragLayout.leftWidth;
    }

    public static int getLeftHeight(DragLayout dragLayout) {
        return dragLayout.leftHeight;
    }

}
