package com.android.tools;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Stand-in for the update SDK's service connection of DownloadServiceClient (outside code, not
 * served): keeps the service's messenger while bound.
 */
class DownloadServiceConnection implements ServiceConnection {
    final DownloadServiceClient client;

    DownloadServiceConnection(DownloadServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.serviceMessenger = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.serviceMessenger = null;
    }
}
