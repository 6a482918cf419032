/*
 * Serves as the main panel of a DragLayout. While that layout is not closed, it takes every touch
 * away from its own children and closes the layout when the finger lifts, so taps on its content
 * only act when closed. setDragLayout must be called before the first touch;
 * DragLayout.onFinishInflate does this.
 */
package com.mellevia.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.tools.DragState;

public class DragRelativeLayout extends RelativeLayout {

    private DragLayout dragLayout;

    public DragRelativeLayout(Context context) {
        super(context);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return true if intercept the event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(dragLayout.getStatus() != DragState.Close){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(dragLayout.getStatus() != DragState.Close){
            // Only ACTION_UP starts the animated close; the earlier events of the gesture are
            // consumed and ignored.
            if(event.getAction() == MotionEvent.ACTION_UP){
                dragLayout.close();
            }
            return true;
        }else{
            return super.onTouchEvent(event);
        }

    }

    /**
     * Sets the DragLayout whose status decides how touch events are handled here.
     */
    public void setDragLayout(DragLayout dlayout) {
        dragLayout = dlayout;
    }

}
