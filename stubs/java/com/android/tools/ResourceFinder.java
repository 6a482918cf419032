package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the update SDK's resource lookup by name (outside code, not served): 0 when the
 * app has no such resource.
 */
public class ResourceFinder {
    private final Context context;

    private ResourceFinder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ResourceFinder getInstance(Context context) {
        return new ResourceFinder(context);
    }

    public int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
