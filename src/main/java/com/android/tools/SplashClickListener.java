/*
 * Click handler for SplashActivity: when isFromSetting is true it only finishes the activity;
 * otherwise it opens MainActivity and then finishes.
 */
package com.android.tools;

import android.content.Intent;
import android.view.View;

import com.mellevia.reader.activity.MainActivity;
import com.mellevia.reader.activity.SplashActivity;

public class SplashClickListener
  implements View.OnClickListener
{
  final SplashActivity activity;
  
  public SplashClickListener(SplashActivity paramSplashActivity)
  {
    this.activity = paramSplashActivity;
  }
  
  public void onClick(View paramView)
  {
    if (SplashActivity.isFromSetting(this.activity))
    {
      this.activity.finish();
      return;
    }
    this.activity.startActivity(new Intent(this.activity, MainActivity.class));
    this.activity.finish();
  }
}
