package com.android.tools;

import android.content.Context;

/**
 * Stand-in for the support library's package-private app-ops base that PermissionCompat extends
 * (outside code; the served support-compat 28 no longer has it): the two calls it overrides.
 */
abstract class PermissionBase {

    public abstract String resolveName(String name);

    public abstract int checkPermission(Context context, String permission, String packageName);
}
