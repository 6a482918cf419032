/*
 * Null-safe string checks. isNotBlank and isValid are plain aliases of hasText, and isNotEmpty
 * negates isEmpty, so " " is not empty yet has no text.
 */
package com.android.tools;

/**
 * Small string checks used by the reader.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    // True when the string holds at least one non-whitespace character.
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isNotBlank(String s) {
        return hasText(s);
    }

    public static boolean isValid(String s) {
        return hasText(s);
    }

    // Equal after trimming, ignoring case.
    public static boolean isEquivalent(String a, String b) {
        // Two nulls count as equal and one null as unequal, while " Abc " and "abc" match.
        return a == null ? b == null : b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    // "name: value" pairs, for toString().
    public static String toDebugString(Object... nameValues) {
        StringBuilder sb = new StringBuilder("[");
        // Walks name-value pairs, so an odd trailing value is dropped: ("a", 1, "b") gives "[a:
        // 1]" and no arguments give "[]".
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (i > 0) sb.append(", ");
            sb.append(nameValues[i]).append(": ").append(nameValues[i + 1]);
        }
        return sb.append(']').toString();
    }
}
