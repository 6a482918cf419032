/*
 * Holds 32 int constants named after views, in a final class with static fields only, inlined into
 * callers at compile time. Every value is distinct, so a new field needs a number not already used
 * here. The fields are listed alphabetically by name, but the values are not in that order, so
 * file position says nothing about numeric order.
 */
package com.android.tools;

public final class IdRes {
    public static final int itemText = 2131558594;
    public static final int remark_bottom_arrow_iv = 2131558684;
    /**
     * In each color group the values run ll, tv, rb, although the fields appear as ll, rb, tv. For
     * the five group that gives ll 2131558680, tv 2131558681 and rb 2131558682.
     */
    public static final int remark_color_five_ll = 2131558680;
    public static final int remark_color_five_rb = 2131558682;
    public static final int remark_color_five_tv = 2131558681;
    public static final int remark_color_four_ll = 2131558677;
    public static final int remark_color_four_rb = 2131558679;
    public static final int remark_color_four_tv = 2131558678;
    public static final int remark_color_one_ll = 2131558668;
    public static final int remark_color_one_rb = 2131558670;
    public static final int remark_color_one_tv = 2131558669;
    /**
     * remark_color_select_rg is 2131558667, one below remark_color_one_ll at 2131558668, where the
     * color groups begin.
     */
    public static final int remark_color_select_rg = 2131558667;
    public static final int remark_color_three_ll = 2131558674;
    public static final int remark_color_three_rb = 2131558676;
    public static final int remark_color_three_tv = 2131558675;
    public static final int remark_color_two_ll = 2131558671;
    public static final int remark_color_two_rb = 2131558673;
    public static final int remark_color_two_tv = 2131558672;
    public static final int remark_content = 2131558662;
    public static final int remark_content_panel = 2131558661;
    public static final int remark_content_tv = 2131558665;
    public static final int remark_date_tv = 2131558666;
    public static final int remark_del_iv = 2131558683;
    public static final int remark_panel_ll = 2131558664;
    public static final int remark_top_arrow_iv = 2131558663;
    public static final int remarktip_bottom_arrow_iv = 2131558688;
    public static final int remarktip_content_tv = 2131558685;
    public static final int remarktip_panel = 2131558687;
    public static final int remarktip_top_arrow_iv = 2131558686;
    /**
     * save_tv 2131558660 and title_tv 2131558659 are the lowest values among the remark-related
     * fields; itemText and tool_grid sit lower, at 2131558594 and 2131558593.
     */
    public static final int save_tv = 2131558660;
    public static final int title_tv = 2131558659;
    public static final int tool_grid = 2131558593;
}
