/*
 * Maps app image paths to loadable URLs and shows them through the universal image loader's
 * singleton, using display options held by the application.
 */
package com.android.tools;

import android.text.TextUtils;
import android.widget.ImageView;

import com.mellevia.reader.AppApplication;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {
	public static String resolveImageUrl(String url) {
		url = !TextUtils.isEmpty(url) ? (url.startsWith("/agent/") ? (ApiUrls.cacheImgUrl + "?url="
				+ url.substring(7)) : (url.startsWith("/") 
				? "file://" + url 
				:url)) : null;
		return url;
	}
	
	/**
	 * Uses the cover image options; the other two methods use the general image options.
	 */
	public static void displayImage2(ImageView imageView, String url) {
		url = resolveImageUrl(url);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				AppApplication.getInstance().coverImageOptions);
	}
	
	public static void displayImageWithListener(ImageView imageView, String url, ImageLoadingListener listener) {
		url = resolveImageUrl(url);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				AppApplication.getInstance().imageOptions,
				listener);
	}
	
	public static void displayImageWithFallback(ImageView imageView, String url) {
		url = resolveImageUrl(url);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				AppApplication.getInstance().imageOptions);
	}
}
