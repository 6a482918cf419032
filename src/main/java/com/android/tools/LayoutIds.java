/*
 * Holds six int constants named after layouts, inlined into callers at compile time, so changing
 * one needs callers recompiled.
 */
package com.android.tools;

public final class LayoutIds {
    public static final int general_texttoolbar = 2130968634;
    public static final int general_texttoolbar_item = 2130968635;
    public static final int remark_edit_context_layout = 2130968664;
    public static final int remark_edit_layout = 2130968665;
    public static final int remark_tip_content_layout = 2130968666;
    public static final int remark_tip_layout = 2130968667;
}
