/*
 * Declares what a page controller exposes: touch and scale input, pinch and interpolation state,
 * index and bitmap queries, value formatting, reset and release.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public interface ViewController {
  public void release();
  public int getCurrentIndex();
  public Bitmap captureBitmap();
  public void setScale(double scale);
  public boolean onTouch(MotionEvent event);
  public String formatValues(int[] range);
  public void setState(boolean pinch, boolean interpolate);
  public void reset();
}
