/*
 * Receives a processed bitmap and puts it on the main screen's book-delete view; nothing happens
 * if either the view or the bitmap is null.
 */
package com.android.tools;

import android.graphics.Bitmap;

import com.mellevia.reader.activity.MainActivity;

public class BlurBackgroundCallback
  implements BitmapCallback
{
  final MainActivity activity;

  public BlurBackgroundCallback(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void onBitmapReady(Bitmap paramBitmap)
  {
    if ((MainActivity.getBookDeleteView(this.activity) != null) && (paramBitmap != null))
      MainActivity.getBookDeleteView(this.activity).setImageBitmap(paramBitmap);
  }
}
