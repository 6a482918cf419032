/*
 * Tells a caller which BindSource an image load uses, then hands it the DrawableResult.
 */
package com.android.tools;

public interface ImageLoadCallback
{

    void onSourceSelected(BindSource source);

    void onLoaded(DrawableResult result);
}
