package com.android.tools;

/**
 * Stand-in for the promoter ad SDK's network-type labels (outside code, not served).
 */
public class NetworkLabels {
    public String any;
    public String mobile;
    public String wifi;
    public String unknown;
}
