/*
 * Two null-safe emptiness checks: isEmpty counts whitespace as content, isBlank does not.
 */
package com.android.tools;

public class StringHelper {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
