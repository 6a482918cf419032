/*
 * Pairs a softly held bitmap with the width and height recorded for it.
 */
package com.android.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class BitmapEntry {
    public SoftReference<Bitmap> bitmapRef = null;
    public float width = 0.0f;
    public float height = 0.0f;
}
