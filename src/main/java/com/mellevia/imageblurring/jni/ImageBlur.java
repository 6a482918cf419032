/*
 * Passes an Android Bitmap and a blur size to the native ImageBlur library.
 */
package com.mellevia.imageblurring.jni;

import android.graphics.Bitmap;

public class ImageBlur {
	static {
		System.loadLibrary("ImageBlur");
	}
	
	public static native void blurBitMap(Bitmap bitmap, int blurSize);
}
