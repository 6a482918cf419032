package com.android.tools;

import android.content.Context;
import android.support.v4.app.AppOpsManagerCompat;

/**
 * Stand-in for the support library's app-ops helper that PermissionCompat calls (outside code,
 * package-private there): hands on to the served AppOpsManagerCompat.
 */
class PermissionUtils {

    static String resolveName(String name) {
        return AppOpsManagerCompat.permissionToOp(name);
    }

    static int checkPermission(Context context, String permission, String packageName) {
        return AppOpsManagerCompat.noteProxyOp(context, permission, packageName);
    }
}
