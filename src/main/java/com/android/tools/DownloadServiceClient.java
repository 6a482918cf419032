/*
 * Gathers download settings in fields through setters, then binds to and starts
 * DownloadingService. The service connection and the handler behind clientMessenger are both built
 * with a reference to this client, so they can reach its fields, including the callback.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Messenger;

import com.umeng.update.net.DownloadingService;

public class DownloadServiceClient
{
  static final String TAG = DownloadServiceClient.class.getName();
  DownloadCallback callback;
  boolean forceDownload = false;
  Messenger serviceMessenger;
  String[] urls;
  Context appContext;
  String appKey;
  String channel;
  String versionName;
  String savePath;
  String fileName;
  boolean showNotification = false;
  boolean autoInstall = false;

  final Messenger clientMessenger = new Messenger(new IncomingMessageHandler(this));
  
  ServiceConnection connection = new DownloadServiceConnection(this);

  public DownloadServiceClient(Context context, String appKey, String channel, String versionName, DownloadCallback callback)
  {
    // Keeping the application context rather than the caller's means binding and starting the
    // service are not tied to an Activity's lifetime.
    this.appContext = context.getApplicationContext();

    this.appKey = appKey;
    this.channel = channel;
    this.versionName = versionName;
    this.callback = callback;
  }

  public void startDownload()
  {
    Intent service = new Intent(this.appContext, DownloadingService.class);
    // Flag 1 is BIND_AUTO_CREATE, so binding creates the service if it is not running; the
    // following startService call keeps it running after this client unbinds.
    this.appContext.bindService(service, this.connection, 1);
    this.appContext.startService(new Intent(this.appContext, DownloadingService.class));
  }

  public void setSavePath(String savePath) {
    this.savePath = savePath;
  }

  public void setForceDownload(boolean forceDownload)
  {
    this.forceDownload = forceDownload;
  }

  public void setUrls(String[] urls)
  {
    this.urls = urls;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public void setShowNotification(boolean showNotification) {
    this.showNotification = showNotification;
  }

  public void setAutoInstall(boolean auto)
  {
    this.autoInstall = auto;
  }
}
