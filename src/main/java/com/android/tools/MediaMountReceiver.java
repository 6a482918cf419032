/*
 * On each media mount or eject broadcast, refreshes the owner's storage state and, once external
 * storage is available, dismisses and clears the shared instance's pending dialog.
 */
package com.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaMountReceiver extends BroadcastReceiver {
    final LayoutSettings owner;

    MediaMountReceiver(LayoutSettings owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.updateStoragePath();
        if (this.owner.externalAvailable && LayoutSettings.instance.dialog != null) {
            LayoutSettings.instance.dialog.dismiss();
            LayoutSettings.instance.dialog = null;
        }
    }
}
