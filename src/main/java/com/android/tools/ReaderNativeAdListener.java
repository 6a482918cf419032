/*
 * Native ad callbacks for the reader. A successful load keeps the first returned ad, and a status
 * change on that same ad refreshes its status text and repaints.
 */
package com.android.tools;

import com.mellevia.reader.activity.ReadTextActivity;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class ReaderNativeAdListener
  implements NativeAD.NativeAdListener
{
  final ReadTextActivity activity;

  public ReaderNativeAdListener(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void onNoAD(int paramInt)
  {
  }

  @Override
  public void onADLoaded(List<NativeADDataRef> paramList)
  {
    // Only the first ad of a non-empty list is used. An empty or null list, like onNoAD, leaves
    // the current ad as it was.
    if ((paramList != null) && (paramList.size() > 0))
    {
      Analytics.onEvent(ReadTextActivity.getActivityContext(this.activity), "nativeAdLoadSuccess");
      ReadTextActivity.setNativeAdData(this.activity, paramList.get(0));
      ReadTextActivity.setBookTitleFromAd(this.activity);
      if (ReadTextActivity.getPageView(this.activity).activePage != null)
        ReadTextActivity.getPageView(this.activity).activePage.onAdReady(ReadTextActivity.getAdView(this.activity));
    }
  }

  @Override
  public void onADStatusChanged(NativeADDataRef paramNativeADDataRef)
  {
    // Status changes for any other ad object are ignored.
    if ((paramNativeADDataRef != null) && (ReadTextActivity.getNativeAdData(this.activity).equals(paramNativeADDataRef)))
    {
      ReadTextActivity.setAdStatusText(this.activity);
      if (ReadTextActivity.getPageView(this.activity).hasNativeAd())
        ReadTextActivity.getPageView(this.activity).redrawPage();
    }
  }
}
