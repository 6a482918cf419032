/*
 * Receives the processed cover bitmap started by CoverImageListener and sets it on the main
 * screen's book-delete view, reaching the activity through that listener. A null view or bitmap
 * does nothing.
 */
package com.android.tools;

import android.graphics.Bitmap;

import com.mellevia.reader.activity.MainActivity;

class CoverBlurCallback
  implements BitmapCallback
{
  final CoverImageListener listener;

  CoverBlurCallback(CoverImageListener paramCoverImageListener)
  {
    this.listener = paramCoverImageListener;
  }

  @Override
  public void onBitmapReady(Bitmap paramBitmap)
  {
    if ((MainActivity.getBookDeleteView(this.listener.activity) != null) && (paramBitmap != null))
      MainActivity.getBookDeleteView(this.listener.activity).setImageBitmap(paramBitmap);
  }
}
