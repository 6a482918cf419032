package com.android.tools;

/**
 * Stand-in for the update SDK's check answer (an outside update service, not rebuilt): the flag
 * that UpdateCheckTask reads.
 */
public class UpdateResponse {
    public boolean hasUpdate;
}
