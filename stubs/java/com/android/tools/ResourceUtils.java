package com.android.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the update SDK's text lookup (outside code, not served). The app ships none of
 * that SDK's texts, so it answers with framework texts, or an empty text.
 */
public class ResourceUtils {

    public static String getString(Context context) {
        return "";
    }

    public static String getString(int resId) {
        return Resources.getSystem().getText(resId, "").toString();
    }

    public static int greenButtonTextId(Context context) {
        return android.R.string.ok;
    }

    public static int orangeButtonTextId(Context context) {
        return android.R.string.cancel;
    }
}
