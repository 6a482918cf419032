/*
 * startCurl sets the view's scroller running from the lifted point to beyond a page edge, and
 * drawCurl is called with each point along the way to paint that frame. Each frame is painted from
 * the view's two cached page bitmaps. The fold geometry is plain vector math: the unit normal from
 * the curl point to the corner, the midpoint between them, a half-plane clip for each side and a
 * reflection matrix for the page's back. onTouch only turns pages on a tap and never drives the
 * curl by dragging.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.MotionEvent;

/**
 * Page curl of a BookPageView: the page is folded along the perpendicular bisector of its bottom
 * corner and the curl point, the next page shows under the turned part, and the back of the
 * turned part lies over the rest. A forward curl runs from the corner to the left edge; a curl
 * back runs the other way with the two pages swapped.
 */
class GestureHandler {
    private final BookPageView view;
    /**
     * Set by startCurl and read by drawCurl, so a curl must be started before its frames are
     * drawn.
     */
    private boolean forward = true;

    GestureHandler(BookPageView view) {
        this.view = view;
    }

    // Starts the curl animation on the view's scroller; x and y are where the corner is lifted.
    void startCurl(int x, int y) {
        int w = view.viewWidth;
        int h = view.viewHeight;
        // The direction is chosen from the start x: a lift right of the middle curls forward.
        forward = x > w / 2;
        if (forward) {
            // Ends at (-w, h): with w = 1080, h = 1920 and a lift at (900, 1500), the scroll moves
            // by (-1980, 420).
            view.scroller.startScroll(x, y, -w - x, h - y, EditorSettings.pageAnimTime);
        } else {
            // Starts one page width to the left and ends at (w, h); with w = 1080, a lift at x =
            // 200 runs from -880 to 1080.
            view.scroller.startScroll(x - w, y, 2 * w - x, h - y, EditorSettings.pageAnimTime);
        }
    }

    void drawCurl(Canvas canvas, int x, int y) {
        int w = view.viewWidth;
        int h = view.viewHeight;
        // Forward turns the bitmap at previousBufferIndex over the one at bufferIndex; a backward
        // curl swaps the two.
        Bitmap turning = view.bitmapCache[forward ? view.previousBufferIndex : view.bufferIndex];
        Bitmap under = view.bitmapCache[forward ? view.bufferIndex : view.previousBufferIndex];
        float nx = w - x;
        float ny = h - y;
        float len = (float) Math.hypot(nx, ny);
        // A curl point within a pixel of the corner folds nothing and would leave the normal
        // undefined.
        if (len < 1) {
            canvas.drawBitmap(turning, 0, 0, null);
            return;
        }
        nx /= len;
        ny /= len;
        float mx = (w + x) / 2f;
        float my = (h + y) / 2f;
        // Long enough that each half-plane quad covers the whole view.
        float far = 4 * Math.max(w, h);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.save();
        // The part that stays flat: the side of the fold away from the corner.
        canvas.clipPath(halfPlane(mx, my, -nx, -ny, far));
        canvas.drawBitmap(turning, 0, 0, null);
        // The back of the turned part: the corner side, mirrored across the fold line.
        float d = 2 * (mx * nx + my * ny);
        Matrix mirror = new Matrix();
        // Reflection across the fold line n·p = d/2, built as I - 2nnᵀ plus a translation of d·n.
        mirror.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, d * nx, -2 * nx * ny, 1 - 2 * ny * ny, d * ny, 0, 0, 1 });
        canvas.concat(mirror);
        // These clips come after the mirror, so they are in page coordinates, and the fill lands
        // on the mirror image of the page's corner side.
        canvas.clipRect(0, 0, w, h);
        canvas.clipPath(halfPlane(mx, my, nx, ny, far));
        // The back of the page is a solid colour; no page content is drawn on it.
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        canvas.restore();
    }

    // The side of the line through (mx, my) that the unit normal (nx, ny) points to.
    private static Path halfPlane(float mx, float my, float nx, float ny, float far) {
        Path path = new Path();
        // A square with sides of 2·far, one edge on the line centred at (mx, my), reaching far
        // along the normal.
        path.moveTo(mx - ny * far, my + nx * far);
        path.lineTo(mx + ny * far, my - nx * far);
        path.lineTo(mx + ny * far + nx * far, my - nx * far + ny * far);
        path.lineTo(mx - ny * far + nx * far, my + nx * far + ny * far);
        path.close();
        return path;
    }

    // A tap on the right half curls to the next page, on the left half back.
    boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > view.viewWidth / 2) {
                view.turnPage(true);
            } else {
                view.prevPage(true);
            }
        }
        // Consumes every event so the view keeps getting the gesture up to ACTION_UP; only the up
        // acts.
        return true;
    }
}
