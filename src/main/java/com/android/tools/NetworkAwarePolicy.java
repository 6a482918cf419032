/*
 * Send policy whose activity and minimum gap both come from the NetworkInfo it holds, compared
 * against the shared SessionState's last send.
 */
package com.android.tools;

public class NetworkAwarePolicy extends SendPolicy {

    private SessionState sessionState;

    private NetworkInfo  networkInfo;

    public NetworkAwarePolicy(SessionState sessionState, NetworkInfo networkInfo) {
        this.sessionState = sessionState;
        this.networkInfo = networkInfo;
    }

    @Override
    public boolean isActive() {
        return this.networkInfo.isAvailable();
    }

    @Override
    public boolean shouldSend(boolean forcible) {
        long now = System.currentTimeMillis();
        // Read on every call, so changes in networkInfo take effect without rebuilding the policy.
        long interval = this.networkInfo.getMinIntervalMillis();
        return now - this.sessionState.lastSendTimeMillis >= interval;
    }

}
