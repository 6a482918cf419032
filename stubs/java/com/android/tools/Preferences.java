package com.android.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the analytics SDK's preference store (an outside analytics service, not rebuilt):
 * a private preference file that nothing writes to.
 */
public class Preferences {

    public static SharedPreferences getInstance(Context context) {
        return context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
    }
}
