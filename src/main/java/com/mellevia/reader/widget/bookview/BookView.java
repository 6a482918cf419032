/*
 * Grows a cover image from its place in the parent to fill the whole parent, then shrinks it back.
 * setLocation stores the start position in parent coordinates and pins the pivot to the top-left
 * corner. startOpenAnimation moves the view to the parent's origin, scales its layout size up to
 * the parent's size, and then calls the listener. prepareCloseAnimation puts the view straight
 * into that full-size state. startCloseAnimation then animates it back to the stored start at
 * scale 1. The listener must be set before either animation ends, because both end actions call it
 * without a null check.
 */
package com.mellevia.reader.widget.bookview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.tools.BookViewListener;

/**
 * The cover that opens a book: placed over a tapped cover, it grows until it fills its parent (a
 * RelativeLayout) and then tells its listener; the close animation takes it back to where it was
 * last placed.
 */
public class BookView extends ImageView {
    /**
     * Length of both animations, in milliseconds as ViewPropertyAnimator.setDuration takes them.
     */
    private static final int DURATION = 500;

    private BookViewListener listener;
    private float startX, startY;
    /**
     * Set by the open animation and cleared by the close, so that a close without an earlier open
     * has nothing to undo.
     */
    private boolean opened;

    public BookView(Context context) {
        super(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookViewListener(BookViewListener listener) {
        this.listener = listener;
    }

    /**
     * Places the view at a position in the window, given as from getLocationInWindow.
     */
    public void setLocation(int[] windowXY) {
        int[] parentXY = new int[2];
        ((View) getParent()).getLocationInWindow(parentXY);
        // setX and setY are relative to the parent, so the parent's own window offset is
        // subtracted; a cover at window x 300 in a parent at x 20 starts at 280.
        startX = windowXY[0] - parentXY[0];
        startY = windowXY[1] - parentXY[1];
        // With the pivot at the top-left corner, scaling grows the view right and down, so x and y
        // stay the position of its corner while it scales.
        setPivotX(0);
        setPivotY(0);
        setX(startX);
        setY(startY);
    }

    public void startOpenAnimation() {
        opened = true;
        View parent = (View) getParent();
        ViewGroup.LayoutParams p = getLayoutParams();
        // The scale is the parent size over the fixed layout size: a 720 px wide parent and a 180
        // px layout width give scaleX 4. This needs a positive pixel width and height in the
        // layout params.
        animate().x(0).y(0).scaleX(parent.getWidth() / (float) p.width).scaleY(parent.getHeight() / (float) p.height)
                .setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpenAnimationEnd();
                    }
                });
    }

    /**
     * Covers the parent again at the size set last, so that startCloseAnimation shrinks the view to
     * the place set last.
     */
    public void prepareCloseAnimation() {
        View parent = (View) getParent();
        ViewGroup.LayoutParams p = getLayoutParams();
        setX(0);
        setY(0);
        setScaleX(parent.getWidth() / (float) p.width);
        setScaleY(parent.getHeight() / (float) p.height);
    }

    /**
     * Does nothing unless the view was opened.
     */
    public void startCloseAnimation() {
        // A second close, or a close before any open, returns here without touching the view or
        // the listener.
        if (!opened)
            return;
        opened = false;
        animate().x(startX).y(startY).scaleX(1).scaleY(1).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onCloseAnimationEnd();
            }
        });
    }
}
