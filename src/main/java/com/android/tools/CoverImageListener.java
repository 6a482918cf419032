/*
 * Image loader callback for a book cover. The loaded bitmap is shown in its view and also sent to
 * BitmapTaskManager for further processing, whose result CoverBlurCallback puts on the book-delete
 * view. Start, failure and cancel events are ignored.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellevia.reader.activity.MainActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CoverImageListener
  implements ImageLoadingListener
{
  final MainActivity activity;

  public CoverImageListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void onLoadingStarted(String paramString, View paramView)
  {
  }

  @Override
  public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason)
  {
  }

  @Override
  public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap)
  {
    if ((paramBitmap != null) && (paramView != null))
    {
      ((ImageView)paramView).setImageBitmap(paramBitmap);
      // Runs only when both bitmap and view exist; 20 is passed as given to the processing task.
      BitmapTaskManager.startProcessingAlt(this.activity, paramBitmap, 20, new CoverBlurCallback(this));
    }
  }

  @Override
  public void onLoadingCancelled(String paramString, View paramView)
  {
  }
}
