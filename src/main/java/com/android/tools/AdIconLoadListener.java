/*
 * Image loader callback for an ad icon. Once a bitmap arrives, it is shown in the target view, the
 * active reading page is told the ad view is ready, and the page is repainted. Start, failure and
 * cancel events are ignored, so a failed load leaves the page without the icon.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellevia.reader.activity.ReadTextActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdIconLoadListener
  implements ImageLoadingListener
{
  final ReadTextActivity activity;

  public AdIconLoadListener(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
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
    // A null bitmap skips every step below, so the page is neither notified nor redrawn.
    if (paramBitmap != null)
    {
      if (paramView != null)
        ((ImageView)paramView).setImageBitmap(paramBitmap);
      if (ReadTextActivity.getPageView(this.activity).activePage != null)
        ReadTextActivity.getPageView(this.activity).activePage.onAdReady(ReadTextActivity.getAdView(this.activity));
      // The redraw happens only when the page holds a native ad; other pages stay as drawn.
      if (ReadTextActivity.getPageView(this.activity).hasNativeAd())
        ReadTextActivity.getPageView(this.activity).redrawPage();
    }
  }

  @Override
  public void onLoadingCancelled(String paramString, View paramView)
  {
  }
}
