package com.android.tools;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class HeaderFooterContainer extends FrameLayout {
	final GridViewWithHeaderAndFooter gridView;
	
	public HeaderFooterContainer(GridViewWithHeaderAndFooter gridView,
			Context context) {
		super(context);
		this.gridView = gridView;
	}

	// Shifts the container so it lines up with the grid's left padding
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The target left is the grid's left padding plus this view's own. Any difference from l
		// is applied as an offset; for example, paddings of 16 and 4 at l = 0 shift the view by
		// 20.
		final int updateLeft = this.gridView.getPaddingLeft() + getPaddingLeft();
		if (updateLeft != l) {
			offsetLeftAndRight(updateLeft - l);
		}

		super.onLayout(changed, l, t, r, b);
	}

	// Measures to the grid's width without its horizontal padding
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width mode is kept, and only the size changes to the grid's width minus its
		// horizontal padding.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.gridView.getMeasuredWidth()
				- this.gridView.getPaddingLeft() - this.gridView.getPaddingRight(), View.MeasureSpec.getMode(widthMeasureSpec)),
				heightMeasureSpec);
	}
}
