package com.android.tools;

/**
 * Stand-in for the object-storage SDK's access setting (outside code, not served).
 */
public enum AclType {
    PRIVATE
}
