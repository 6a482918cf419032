package com.android.tools;

import android.content.Context;

/**
 * Send policy that allows sending whenever ChannelUtils reports a network connection, ignoring the
 * forcible flag.
 */
public class ConnectivityPolicy extends SendPolicy {

    private Context context = null;

    public ConnectivityPolicy(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        return ChannelUtils.isNetworkConnected(context);
    }

}
