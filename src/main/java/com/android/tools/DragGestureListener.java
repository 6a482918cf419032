/*
 * Gesture listener for a DragLayout whose onScroll reports true only when a scroll moves at least
 * as far horizontally as vertically.
 */
package com.android.tools;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mellevia.reader.widget.DragLayout;

public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
	final DragLayout dragLayout;

	public DragGestureListener(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}
	
	@Override
	public boolean onScroll  (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		if(Math.abs(distanceY)<=Math.abs(distanceX))
			return true;
		return false; 
	}

}
