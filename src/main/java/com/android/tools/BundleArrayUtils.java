/*
 * Returns a Bundle's parcelable array as Bundle[]. If the stored array has another runtime type,
 * it copies the elements into a new Bundle[] and writes that copy back under the same key, so
 * later calls skip the copy.
 */
package com.android.tools;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;

public class BundleArrayUtils {

    public static Bundle[] getBundleArray(Bundle bundle, String key) {
        final Parcelable[] parcelables = bundle.getParcelableArray(key);
        Bundle[] typedArray;
        if (!(parcelables instanceof Bundle[]) && parcelables != null) {
            typedArray = Arrays.copyOf(parcelables, parcelables.length, Bundle[].class);
            bundle.putParcelableArray(key, typedArray);
        } else {
            // This branch runs for null or for an array that is already Bundle[], so a missing key
            // returns null unchanged.
            typedArray = (Bundle[]) parcelables;
        }
        return typedArray;
    }
}
