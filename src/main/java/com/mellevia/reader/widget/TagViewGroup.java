/*
 * Lays out tag views in wrapping rows. onMeasure walks the visible children to find the widest row
 * and the total height of all rows, and onLayout repeats the same walk with the final width to
 * place each child. Both walks cast every child's params to MarginLayoutParams, which the
 * generateLayoutParams overrides and checkLayoutParams guarantee.
 */
package com.mellevia.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout of the search tags: children are placed left to right and wrap into a new row when
 * the width is used up; each child's margins are its spacing.
 */
public class TagViewGroup extends ViewGroup {

	public TagViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// UNSPECIFIED sets no width limit, so the line width becomes effectively unbounded and
		// every child stays on one row.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the full spec with nothing marked as used, so a
			// single tag can take up to the whole width minus padding and its margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 check puts a child wider than the line alone on its own row instead of
			// leaving an empty row. Example: with a line of 300 and children 120 wide including
			// margins, x goes to 120, then 240; the third gives 240 + 120 = 360 > 300, so it
			// starts a new row at y = rowHeight.
			if (x > 0 && x + w > lineWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += w;
			usedWidth = Math.max(usedWidth, x);
			rowHeight = Math.max(rowHeight, h);
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize caps the wanted size at the spec size under AT_MOST and takes the spec size
		// under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This uses the width actually assigned, so rows wrap where onMeasure wrapped them only
		// when that width matches the measured one.
		int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + w > lineWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// The left and top margins shift the child inside its slot, while w and h, including
			// both margins, advance the cursor.
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	/**
	 * Tags are added without layout parameters; they get wrap_content and a 4 dp margin.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// At density 2.0 this gives 8 px. The cast truncates, so density 2.625 gives 10 px, not
		// 10.5.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		lp.setMargins(margin, margin, margin, margin);
		return lp;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Params that fail this check are converted by generateLayoutParams(LayoutParams), which
		// keeps width and height with zero margins, so the casts in onMeasure and onLayout still
		// hold.
		return p instanceof MarginLayoutParams;
	}
}
