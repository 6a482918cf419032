/*
 * Raw Comparator that orders String pairs by their first elements with String.compareTo. Second
 * elements are ignored, and a null first element throws.
 */
package com.android.tools;

import android.util.Pair;

import java.util.Comparator;

final class PairFirstComparator implements Comparator {
    public int compareByFirst(Pair<String, String> pair1, Pair<String, String> pair2) {
        return (pair1.first).compareTo(pair2.first);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByFirst((Pair) obj, (Pair) obj2);
    }
}
