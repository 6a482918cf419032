/*
 * ViewDragHelper callback that lets any child of a DragLayout be dragged horizontally while
 * keeping the layout's drag offset between 0 and its maximum drag distance. Position changes
 * update that offset through DragLayout's static accessors, place the shadow and main panel to
 * match, and pass the offset on. On release, the layout opens or closes by fling direction, or by
 * how far it was dragged.
 */
package com.android.tools;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.mellevia.reader.widget.DragLayout;

public class DragLayoutCallback extends ViewDragHelper.Callback {
	final DragLayout dragLayout;

	public DragLayoutCallback(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

    @Override
    public int getViewHorizontalDragRange(View child) {
        // The horizontal drag range equals the left panel's width.
        return DragLayout.getLeftWidth(this.dragLayout);
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // Clamps using the stored offset plus dx, not left. Example: offset 100 with dx -150 gives
        // -50, so 0 is returned.
        if (DragLayout.getDragOffset(this.dragLayout) + dx < 0) {
            return 0;
        } else if (DragLayout.getDragOffset(this.dragLayout) + dx > DragLayout
                .getMaxDragDistance(this.dragLayout)) {
            return DragLayout
                    .getMaxDragDistance(this.dragLayout);
        }
        return left;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // Fling direction decides first; with no horizontal velocity, distance decides. Example:
        // with a max of 600, the main panel released at offset 200 exceeds 180 (30%) and opens,
        // while the left panel needs more than 420 (70%).
        if (xvel > 0) {
            this.dragLayout.open();

        } else if (xvel < 0) {
            this.dragLayout.close();

        } else if (releasedChild == DragLayout
                .getMainLayout(this.dragLayout)
                && DragLayout.getDragOffset(this.dragLayout) > DragLayout
                        .getMaxDragDistance(this.dragLayout)
                        * 0.3) {
            this.dragLayout.open();

        } else if (releasedChild == DragLayout
                .getLeftLayout(this.dragLayout)
                && DragLayout.getDragOffset(this.dragLayout) > DragLayout
                        .getMaxDragDistance(this.dragLayout)
                        * 0.7) {
            this.dragLayout.open();

        } else {
            this.dragLayout.close();
        }
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top,
            int dx, int dy) {
        // For the main panel the offset becomes its left edge; for the left panel its left is
        // added to the offset, and the result is clamped below.
        if (changedView == DragLayout.getMainLayout(this.dragLayout))
            DragLayout.setDragOffset(this.dragLayout, left);
        else
            DragLayout.setDragOffset(this.dragLayout, DragLayout
                    .getDragOffset(this.dragLayout) + left);

        if (DragLayout.getDragOffset(this.dragLayout) < 0)
            DragLayout.setDragOffset(this.dragLayout, 0);
        else if (DragLayout.getDragOffset(this.dragLayout) > DragLayout
                .getMaxDragDistance(this.dragLayout))
            DragLayout.setDragOffset(this.dragLayout, DragLayout
                    .getMaxDragDistance(this.dragLayout));

        if (DragLayout.isShadowEnabled(this.dragLayout)) {
            DragLayout.getShadowView(this.dragLayout).layout(
                    DragLayout.getDragOffset(this.dragLayout),
                    0,
                    DragLayout.getDragOffset(this.dragLayout) + DragLayout.getLeftWidth(this.dragLayout),
                    DragLayout.getLeftHeight(this.dragLayout));
        }

        // Dragging the left panel snaps it back to its origin and moves the main panel to the
        // offset instead.
        if (changedView == DragLayout.getLeftLayout(this.dragLayout)) {
            DragLayout.getLeftLayout(this.dragLayout).layout(0,
                    0,
                    DragLayout.getLeftWidth(this.dragLayout),
                    DragLayout.getLeftHeight(this.dragLayout));
            DragLayout.getMainLayout(this.dragLayout).layout(
                    DragLayout.getDragOffset(this.dragLayout),
                    0,
                    DragLayout.getDragOffset(this.dragLayout) + DragLayout.getLeftWidth(this.dragLayout),
                    DragLayout.getLeftHeight(this.dragLayout));
        }

        // Reports the clamped offset to the layout after all views are placed.
        DragLayout.dispatchDragOffset(this.dragLayout, DragLayout
                .getDragOffset(this.dragLayout));
    }

    @Override
    public boolean tryCaptureView(View capturedChild, int pointerId) {
        // Any child may be captured.
        return true;
    }
}
