package com.android.tools;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is used to load the bundle named 'bundleName' for the given locale
 * through the system class loader.
 */
final class BundleLoader implements java.security.PrivilegedAction<Object> {
    final String bundleName;

    final Locale locale;

    BundleLoader(final String bName, final Locale loc) {
        this.bundleName = bName;
        this.locale = loc;
    }

    /**
     * Loads through the system class loader, so the caller's loader never decides which bundle
     * resources are found.
     */
    @Override
    public Object run() {
        return ResourceBundle.getBundle(bundleName, locale, ClassLoader.getSystemClassLoader());
    }
}
