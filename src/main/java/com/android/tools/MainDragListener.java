/*
 * Drag listener on the main screen that cross-fades a cover layer over the main view while
 * dragging. On close it hides the layer again and asks for a shelf refresh.
 */
package com.android.tools;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.mellevia.reader.activity.MainActivity;

public class MainDragListener
  implements DragStateListener
{
  final MainActivity activity;

  public MainDragListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void open()
  {
  }

  @Override
  public void onDragProgress(float paramFloat)
  {
    // The two alphas always sum to 1: progress 0.25 gives the cover 0.25 and the main view 0.75.
    // At exactly 0 the cover is set GONE, otherwise VISIBLE.
    ViewCompat.setAlpha(MainActivity.getDragCover(this.activity), paramFloat);
    ViewCompat.setAlpha(MainActivity.getMainView(this.activity), 1.0F - paramFloat);
    if (paramFloat == 0.0F)
      MainActivity.getDragCover(this.activity).setVisibility(View.GONE);
    else
      MainActivity.getDragCover(this.activity).setVisibility(View.VISIBLE);
  }

  @Override
  public void close()
  {
    MainActivity.requestShelfRefresh(this.activity);
    MainActivity.getDragCover(this.activity).setVisibility(View.GONE);
  }
}
