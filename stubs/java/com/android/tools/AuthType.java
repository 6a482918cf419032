package com.android.tools;

/**
 * Stand-in for the object-storage SDK's sign-in mode (outside code, not served).
 */
public enum AuthType {
    ORIGIN_AKSK
}
