/*
 * Holds one animation resource identifier as an integer constant.
 */
package com.android.tools;

public final class AnimIds {
    public static final int scalefrom_up_anim = 0x7f090156;
}
