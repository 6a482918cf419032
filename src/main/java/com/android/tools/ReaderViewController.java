/*
 * Callbacks the page view makes into the reader. It reports progress, keeps reading-time
 * statistics when the scale changes, and sends message 1000 for an ad refresh while formatting the
 * chapter name. It also reports ad exposure and clicks, and loads the cover synchronously.
 * formatValues sets the refresh flag when it sends the message, and setScale clears it.
 */
package com.android.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.mellevia.reader.activity.ReadTextActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReaderViewController
  implements ViewController
{
  final ReadTextActivity activity;

  public ReaderViewController(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void reset()
  {
  }

  @Override
  public int getCurrentIndex()
  {
    // The controller's progress is truncated toward zero, so 12.9 reports 12.
    return (int) ReaderController.getInstance().getProgress();
  }

  @Override
  public void setScale(double paramDouble)
  {
    ReadTextActivity.setPageScale(this.activity, paramDouble);
    // Statistics run only when enabled in AdsConfig and the thread pool says records should be
    // uploaded. In every such case, the start time, page text length and stamp are reset below and
    // the refresh flag is cleared.
    if ((AdsConfig.readStatistics) && (ThreadPoolManager.getInstance().shouldUploadRecords()))
    {
      if ((ReadTextActivity.getSourceType(this.activity) == 4) && (!ReadTextActivity.isTypeFlagSet(this.activity)))
      {
        // Equal values restart the count without recording; otherwise the stamp is set to now and
        // a record is made. Example: a 130 s difference gives ceil(130/60.0) = 3 minutes.
        if (ReadTextActivity.getLastStamp(this.activity) == ReadTextActivity.getPageTotal(this.activity))
        {
          ReadTextActivity.setStartTime(this.activity, (int)(System.currentTimeMillis() / 1000L));
          ReadTextActivity.setReadCount(this.activity, ReadTextActivity.getPageView(this.activity).getPageText().length());
        }
        else
        {
          ReadTextActivity.setLastStamp(this.activity, (int)(System.currentTimeMillis() / 1000L));
          // The words of the page just left and the minutes from its start time to this stamp, rounded up.
          ThreadPoolManager.getInstance().recordRead(ReadTextActivity.getChapterIndex(this.activity), (int)Math.ceil((ReadTextActivity.getLastStamp(this.activity) - ReadTextActivity.getPageTotal(this.activity)) / 60.0), (int)(System.currentTimeMillis() / 1000L));
        }
        ReadTextActivity.setStartTime(this.activity, (int)(System.currentTimeMillis() / 1000L));
        ReadTextActivity.setReadCount(this.activity, ReadTextActivity.getPageView(this.activity).getPageText().length());
        ReadTextActivity.setLastStamp(this.activity, 0);
      }
      ReadTextActivity.setStartTime(this.activity, (int)(System.currentTimeMillis() / 1000L));
      ReadTextActivity.setReadCount(this.activity, ReadTextActivity.getPageView(this.activity).getPageText().length());
      ReadTextActivity.setLastStamp(this.activity, 0);
      ReadTextActivity.setRefreshFlag(this.activity, false);
    }
  }

  @Override
  public void setState(boolean paramBoolean1, boolean paramBoolean2)
  {
  }

  @Override
  public Bitmap captureBitmap()
  {
    // loadImageSync blocks the calling thread until the cover, resolved to a full URL, is loaded
    // or fails.
    return ImageLoader.getInstance().loadImageSync(com.android.tools.ImageLoader.resolveImageUrl(ReadTextActivity.getBook(this.activity).getBookCover()));
  }

  @Override
  public void release()
  {
    // Exposure is reported at most once per pending flag, which is cleared right after.
    if (ReadTextActivity.isAdShowPending(this.activity))
    {
      ReadTextActivity.getNativeAdData(this.activity).onExposured(ReadTextActivity.getAdView(this.activity));
      Analytics.onEvent(ReadTextActivity.getActivityContext(this.activity), "nativeAdShowd");
      ReadTextActivity.setAdShowPending(this.activity, false);
    }
  }

  @Override
  public String formatValues(int[] paramArrayOfInt)
  {
    String str = this.activity.getChapterName(paramArrayOfInt);
    // Page turns are counted only when the content is unlocked and the ad rule allows it
    // (shouldShowAd false, an online book, or a local book with localBook 1). The chapter must
    // also be valid, and the name non-empty and different from the stored text.
    if ((!ReadTextActivity.isContentLocked(this.activity)) && ((!AdsConfig.shouldShowAd()) || (ReadTextActivity.getBook(this.activity).getIsOnline()) || ((!ReadTextActivity.getBook(this.activity).getIsOnline()) && (AdsConfig.localBook == 1))) && (!TextUtils.isEmpty(str)) && (ReadTextActivity.getPageView(this.activity).getCurrentChapter() != null) && (ReadTextActivity.getPageView(this.activity).getCurrentChapter().isValid()) && (!TextUtils.isEmpty(ReadTextActivity.getTextContent(this.activity))) && (!ReadTextActivity.getTextContent(this.activity).equals(str)))
    {
      // Message 1000 goes out when the count is a multiple of timeMode: with timeMode 3, that is
      // at counts 0, 3 and 6.
      if (ReadTextActivity.getPageTurnCount(this.activity) % AdsConfig.timeMode == 0)
      {
        ReadTextActivity.getUiHandler(this.activity).sendEmptyMessage(1000);
        ReadTextActivity.setRefreshFlag(this.activity, true);
      }
      ReadTextActivity.increasePageTurnCount(this.activity);
    }
    ReadTextActivity.setSkipAd(this.activity, false);
    ReadTextActivity.setTextContent(this.activity, str);
    return str;
  }

  @Override
  public boolean onTouch(MotionEvent paramMotionEvent)
  {
    if (ReadTextActivity.getDownloadButton(this.activity) != null)
    {
      boolean bool;
      // A touch counts as an ad hit when it lands on the download button, the logo or the ad
      // panel. The panel gets a 30 dp margin, e.g. 60 px at density 2.
      if ((!ReadTextActivity.isTouchOnView(this.activity, ReadTextActivity.getDownloadButton(this.activity), (int)paramMotionEvent.getX(), (int)paramMotionEvent.getY(), 0)) && (!ReadTextActivity.isTouchOnView(this.activity, ReadTextActivity.getLogoImage(this.activity), (int)paramMotionEvent.getX(), (int)paramMotionEvent.getY(), 0)) && (!ReadTextActivity.isTouchOnView(this.activity, ReadTextActivity.getAdPanel(this.activity), (int)paramMotionEvent.getX(), (int)paramMotionEvent.getY(), (int)(30.0F * ChannelUtils.getDensity(ReadTextActivity.getActivityContext(this.activity))))))
        bool = false;
      else
        bool = true;
      if (bool)
      {
        if ((ReadTextActivity.getNativeAdData(this.activity) != null) && (ReadTextActivity.getAdView(this.activity) != null))
        {
          ReadTextActivity.getNativeAdData(this.activity).onClicked(ReadTextActivity.getAdView(this.activity));
          Analytics.onEvent(ReadTextActivity.getActivityContext(this.activity), "nativeAdClicked");
        }
        // A hit returns true and consumes the touch even when no ad data or view is there to take
        // the click; a miss, or no download button, returns false.
        return bool;
      }
    }
    return false;
  }
}
