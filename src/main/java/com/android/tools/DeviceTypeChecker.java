/*
 * Reports whether the device model string is longer than two characters and is an 'M' followed by
 * a digit.
 */
package com.android.tools;

import android.os.Build;

public class DeviceTypeChecker {
    public static boolean isMeizuModel() {
        return Build.MODEL.length() > 2 && Build.MODEL.charAt(0) == 'M' && (Build.MODEL.charAt(1) >= '0' && Build.MODEL.charAt(1) <= '9');
    }

}
