package com.android.tools;

/**
 * Stand-in for the update SDK's image-load result type named by ImageLoadCallback (outside code,
 * not served); the ImageCache stand-in reports no results.
 */
public class DrawableResult {
}
