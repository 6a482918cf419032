/*
 * Handler for the reader that dispatches on message code. Code 1000 decides whether to load or
 * remove the ad view, 10000 opens a chapter, and 10001 and 10002 switch on auto paging and page
 * turning.
 */
package com.android.tools;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.mellevia.reader.activity.ReadTextActivity;

public class ReaderHandler extends Handler
{
  final ReadTextActivity activity;

  public ReaderHandler(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1000:
      // With ads on, if shouldShowAd is false, a missing ad view triggers readSettingsCache and an
      // existing one triggers loadAd; if it is true, nothing happens. With ads off, any ad view is
      // removed from its container and cleared before onAdRemoved.
      if ((AdsConfig.adMode == 0) && (ReadTextActivity.isAdEnabled(this.activity)) && (EditorSettings.readMode != 1))
      {
        if (!AdsConfig.shouldShowAd())
        {
          if (ReadTextActivity.getAdView(this.activity) == null)
          {
            ReadTextActivity.readSettingsCache(this.activity);
            break;
          }
          this.activity.loadAd();
        }
        break;
      }
      if (ReadTextActivity.getAdView(this.activity) != null)
      {
        ReadTextActivity.getAdContainer(this.activity).removeView(ReadTextActivity.getAdView(this.activity));
        ReadTextActivity.setAdView(this.activity, (RelativeLayout)null);
      }
      this.activity.onAdRemoved();
      break;
    case 10000:
    {
      // obj must be a ValueHolder wrapping an Integer chapter index, which is opened at offset 0.
      int j = (Integer)((ValueHolder)paramMessage.obj).value;
      ReadTextActivity.openChapterAt(this.activity, j, 0);
      break;
    }
    case 10001:
      ReadTextActivity.getPageView(this.activity).setAutoPage(true);
      break;
    case 10002:
      ReadTextActivity.getPageView(this.activity).setPageTurn(true);
      break;
    default:
      break;
    }
  }
}
