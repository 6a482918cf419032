/*
 * PermissionBase implementation that passes name resolution and permission checks straight through
 * to the static PermissionUtils methods.
 */
package com.android.tools;

import android.content.Context;

class PermissionCompat extends PermissionBase {
    PermissionCompat() {
    }

    @Override
    public String resolveName(String name) {
        return PermissionUtils.resolveName(name);
    }

    @Override
    public int checkPermission(Context context, String permission, String packageName) {
        return PermissionUtils.checkPermission(context, permission, packageName);
    }
}
