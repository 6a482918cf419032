/*
 * Looks up a message key in the ExternalMessages bundle loaded through ResourceMessages. When the
 * bundle is null or lacks that key, the key itself is used as the text.
 */
package com.android.tools;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    public static String localize(String msg) {
        ResourceBundle bundle = ResourceMessages.loadBundle(
                "org.apache.harmony.luni.util.ExternalMessages");
        if (bundle != null) {
            try {
                msg = bundle.getString(msg);
            } catch (MissingResourceException e) {
                // ignore
            }
        }
        return msg;
    }

    public static String localizeWithInt(String msg, int i) {
        return localizeFormatted(msg, new Object[] {Integer.toString(i)});
    }

    public static String localizeFormatted(String msg, Object[] args) {
        ResourceBundle bundle = ResourceMessages.loadBundle(
                "org.apache.harmony.luni.util.ExternalMessages");
        if (bundle != null) {
            try {
                msg = bundle.getString(msg);
            } catch (MissingResourceException e) {
                // ignore
            }
        }
        // The bundle text, or the unchanged key, goes with args to ResourceMessages.format;
        // localizeWithInt wraps its int in a one-element string array for this call.
        return ResourceMessages.format(msg, args);
    }
}
