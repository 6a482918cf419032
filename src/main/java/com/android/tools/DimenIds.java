/*
 * Names eleven int constants, listed alphabetically, with values rising in that order. Being
 * static final literals, they are inlined into code that reads them, so an edited value only
 * applies once callers are recompiled.
 */
package com.android.tools;

public final class DimenIds {
    public static final int activity_horizontal_margin = 2131230737;
    public static final int activity_vertical_margin = 2131230788;
    public static final int general_toolbar_height = 2131230807;
    public static final int general_toolbar_item_height = 2131230808;
    public static final int general_toolbar_item_width = 2131230809;
    public static final int general_toolbar_width = 2131230810;
    public static final int remark_edit_del_margin = 2131230823;
    public static final int remark_edit_hori_margin = 2131230824;
    public static final int remark_edit_tip_textsize = 2131230825;
    public static final int remark_edit_width = 2131230826;
    public static final int tabitem_text_height = 2131230827;
}
