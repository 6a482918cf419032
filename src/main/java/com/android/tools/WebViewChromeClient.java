package com.android.tools;

import android.webkit.WebView;

import com.mellevia.reader.activity.WebViewActivity;

public class WebViewChromeClient
  extends BaseChromeClient
{
  final WebViewActivity activity;
  
  public WebViewChromeClient(WebViewActivity paramWebViewActivity)
  {
    this.activity = paramWebViewActivity;
  }
  
  /**
   * Only defers to BaseChromeClient; this class does not show the title.
   */
  public void onReceivedTitle(WebView paramWebView, String paramString)
  {
    super.onReceivedTitle(paramWebView, paramString);
  }
}
