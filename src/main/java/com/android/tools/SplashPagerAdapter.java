/*
 * PagerAdapter over SplashActivity's list of page views. Each page object is the View itself:
 * instantiateItem adds it to the container and returns it, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package com.android.tools;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mellevia.reader.activity.SplashActivity;

public class SplashPagerAdapter
  extends PagerAdapter
{
  final SplashActivity activity;
  
  private SplashPagerAdapter(SplashActivity paramSplashActivity)
  {
    this.activity = paramSplashActivity;
  }
  
  /**
   * The callback argument is not used.
   */
  public SplashPagerAdapter(SplashActivity paramSplashActivity, SplashHandlerCallback paramSplashHandlerCallback)
  {
    this(paramSplashActivity);
  }
  
  @Override
  public int getCount()
  {
    // The size is read on every call, so the count follows the activity's list.
    return SplashActivity.getPageViews(this.activity).size();
  }
  
  @Override
  public int getItemPosition(Object paramObject)
  {
    // The PagerAdapter default reports POSITION_UNCHANGED, so pages keep their places on
    // notifyDataSetChanged.
    return super.getItemPosition(paramObject);
  }
  
  @Override
  public View instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    View localView = (View)SplashActivity.getPageViews(this.activity).get(paramInt);
    paramViewGroup.addView(localView);
    return localView;
  }
  
  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    paramViewGroup.removeView((View)paramObject);
  }
  
  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }
}
