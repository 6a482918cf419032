/*
 * Holds 35 int constants named after drawables, in a final class with static fields only. Callers
 * get the numbers inlined at compile time, so changing one means rebuilding every user. Fields are
 * sorted alphabetically by name, and the values climb by one from 2130903052 to 2130903086 in that
 * same order. Most entries come in plain and _night pairs.
 */
package com.android.tools;

public final class DrawableIds {
    public static final int core_coverbox = 2130903052;
    public static final int core_coverbox_night = 2130903053;
    public static final int core_divider = 2130903054;
    public static final int core_divider_night = 2130903055;
    public static final int core_down_select = 2130903056;
    public static final int core_down_select_night = 2130903057;
    /**
     * Alphabetical order puts core_edit_bg_focus between core_edit_bg and core_edit_bg_night, so a
     * _night value is not always the plain value plus one: core_edit_bg is 2130903058 but
     * core_edit_bg_night is 2130903061.
     */
    public static final int core_edit_bg = 2130903058;
    public static final int core_edit_bg_focus = 2130903059;
    public static final int core_edit_bg_focus_night = 2130903060;
    public static final int core_edit_bg_night = 2130903061;
    /**
     * This pair is suffixed _day rather than _night, so code that builds names by adding _night
     * finds no match for core_indicator_bg.
     */
    public static final int core_indicator_bg = 2130903062;
    public static final int core_indicator_bg_day = 2130903063;
    public static final int core_intro_underline = 2130903064;
    public static final int core_intro_underline_night = 2130903065;
    public static final int core_introbox = 2130903066;
    public static final int core_introbox_night = 2130903067;
    /**
     * The three pop window backgrounds each have a default and a default1 form, with default1 one
     * higher, e.g. 2130903068 and 2130903069.
     */
    public static final int core_pop_window_bg_default = 2130903068;
    public static final int core_pop_window_bg_default1 = 2130903069;
    public static final int core_pop_window_bottom_pointer_bg_default = 2130903070;
    public static final int core_pop_window_bottom_pointer_bg_default1 = 2130903071;
    public static final int core_pop_window_top_pointer_bg_default = 2130903072;
    public static final int core_pop_window_top_pointer_bg_default1 = 2130903073;
    public static final int core_read_titlebg = 2130903074;
    public static final int core_read_titlebg_night = 2130903075;
    /**
     * core_remark_del, core_remark_edit and core_remark_save have no _night partner in this class.
     */
    public static final int core_remark_del = 2130903076;
    public static final int core_remark_down_arrow = 2130903077;
    public static final int core_remark_down_arrow_night = 2130903078;
    public static final int core_remark_edit = 2130903079;
    public static final int core_remark_save = 2130903080;
    public static final int core_remark_tip_day = 2130903081;
    public static final int core_remark_tip_night = 2130903082;
    public static final int core_remark_up_arrow = 2130903083;
    public static final int core_remark_up_arrow_night = 2130903084;
    public static final int core_up_select = 2130903085;
    public static final int core_up_select_night = 2130903086;
}
