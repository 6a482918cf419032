/*
 * Handler callback for SplashActivity. Message 0 shows the guide pages, message 1 opens
 * MainActivity and finishes the splash, and other values are ignored.
 */
package com.android.tools;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mellevia.reader.activity.MainActivity;
import com.mellevia.reader.activity.SplashActivity;

public class SplashHandlerCallback
  implements Handler.Callback
{
  final SplashActivity activity;
  
  public SplashHandlerCallback(SplashActivity paramSplashActivity)
  {
    this.activity = paramSplashActivity;
  }
  
  public boolean handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0: 
      SplashActivity.showGuidePages(this.activity);
      // Returning false lets the Handler's own handleMessage run as well.
      return false;
    case 1: 
      this.activity.startActivity(new Intent(this.activity, MainActivity.class));
      this.activity.finish();
      return false;
    default: 
      return false;
    }
  }
}
