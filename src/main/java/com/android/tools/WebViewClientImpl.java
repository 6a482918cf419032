/*
 * WebViewClient for WebViewActivity. Each URL the view is about to load closes any previous
 * loading dialog, shows a new one and loads the URL in the same WebView. onPageFinished closes the
 * dialog.
 */
package com.android.tools;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.WebViewActivity;

public class WebViewClientImpl
  extends WebViewClient
{
  final WebViewActivity activity;
  
  public WebViewClientImpl(WebViewActivity paramWebViewActivity)
  {
    this.activity = paramWebViewActivity;
  }
  
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // The dialog can be null, so it is checked before dismiss.
    if (WebViewActivity.getProgressDialog(this.activity) != null) {
      WebViewActivity.getProgressDialog(this.activity).dismiss();
    }
  }
  
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // The old dialog is dismissed before its reference is replaced.
    if (WebViewActivity.getProgressDialog(this.activity) != null) {
      WebViewActivity.getProgressDialog(this.activity).dismiss();
    }
    WebViewActivity.setProgressDialog(this.activity, ReadStats.showLoadingDialogWithMessage(WebViewActivity.getActivityContext(this.activity), R.string.dialog_content_hard_to_load));
    System.out.println("url:" + paramString);
    paramWebView.loadUrl(paramString);
    // Returning true tells the WebView this method has handled the URL, and the explicit loadUrl
    // keeps navigation inside this view.
    return true;
  }
}
