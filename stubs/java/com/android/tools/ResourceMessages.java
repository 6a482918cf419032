package com.android.tools;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the message helper of the class library that Messages (a copy of library code) calls; no served
 * package has it. Loads a bundle if there is one, and fills {0}, {1}, … through the JDK's MessageFormat.
 */
public class ResourceMessages {

    public static ResourceBundle loadBundle(String name) {
        try {
            return ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public static String format(String msg, Object[] args) {
        return MessageFormat.format(msg, args);
    }
}
