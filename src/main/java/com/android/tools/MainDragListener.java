package com.android.tools;

import com.mellevia.reader.activity.MainActivity;

public class MainDragListener
  implements DragListener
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
    // Overlay and main view cross-fade: at progress 0.25 the overlay gets alpha 0.25 and the main
    // view 0.75.
    AlphaUtil.setAlpha(MainActivity.getOverlayView(this.activity), paramFloat);
    AlphaUtil.setAlpha(MainActivity.getMainView(this.activity), 1.0F - paramFloat);
    // Only exactly 0 hides the overlay (GONE); any other progress keeps it visible.
    if (paramFloat == 0.0F)
      MainActivity.getOverlayView(this.activity).setVisibility(8);
    else
      MainActivity.getOverlayView(this.activity).setVisibility(0);
  }

  @Override
  public void close()
  {
    MainActivity.refreshView(this.activity);
    // The view refreshes first, then the overlay is hidden whatever the last progress was.
    MainActivity.getOverlayView(this.activity).setVisibility(8);
  }
}
