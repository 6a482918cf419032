package com.android.tools;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mellevia.reader.activity.WebViewActivity;

public class WebViewChromeClient
  extends WebChromeClient
{
  final WebViewActivity activity;
  
  public WebViewChromeClient(WebViewActivity paramWebViewActivity)
  {
    this.activity = paramWebViewActivity;
  }
  
  /**
   * Only defers to WebChromeClient; this class does not show the title.
   */
  public void onReceivedTitle(WebView paramWebView, String paramString)
  {
    super.onReceivedTitle(paramWebView, paramString);
  }
}
