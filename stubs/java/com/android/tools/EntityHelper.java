package com.android.tools;

/**
 * Stand-in for the promoter ad SDK's preference names of an ad slot (outside code, not served).
 */
public class EntityHelper {

    public String getPrefsName() {
        return "promoter";
    }

    public String getModeKey() {
        return "mode";
    }

    public String getPrefRemoveKey() {
        return "last_load";
    }
}
