/*
 * Groups 21 int constants in a final class that has only static fields, so callers read them by
 * name. Apart from group_readtoolbarbtnselector and shape_pressbg, every field belongs to a
 * five-member family (one to five) and has a _night partner. Because the fields are compile-time
 * constants, callers hold copies of the numbers and must be recompiled after any edit here.
 */
package com.android.tools;

public final class ColorSelectorIds {
    public static final int group_readtoolbarbtnselector = 2130837613;
    /**
     * Each plain entry and its _night partner take consecutive values, as with
     * remark_color_dot_five 2130837645 and remark_color_dot_five_night 2130837646.
     */
    public static final int remark_color_dot_five = 2130837645;
    public static final int remark_color_dot_five_night = 2130837646;
    public static final int remark_color_dot_four = 2130837647;
    public static final int remark_color_dot_four_night = 2130837648;
    public static final int remark_color_dot_one = 2130837649;
    public static final int remark_color_dot_one_night = 2130837650;
    public static final int remark_color_dot_three = 2130837651;
    public static final int remark_color_dot_three_night = 2130837652;
    public static final int remark_color_dot_two = 2130837653;
    public static final int remark_color_dot_two_night = 2130837654;
    /**
     * The selector family follows the same pairing: remarkcolor_five_selector 2130837655 is
     * followed by its _night entry at 2130837656.
     */
    public static final int remarkcolor_five_selector = 2130837655;
    public static final int remarkcolor_five_selector_night = 2130837656;
    public static final int remarkcolor_four_selector = 2130837657;
    public static final int remarkcolor_four_selector_night = 2130837658;
    public static final int remarkcolor_one_selector = 2130837659;
    public static final int remarkcolor_one_selector_night = 2130837660;
    public static final int remarkcolor_three_selector = 2130837661;
    public static final int remarkcolor_three_selector_night = 2130837662;
    public static final int remarkcolor_two_selector = 2130837663;
    public static final int remarkcolor_two_selector_night = 2130837664;
    public static final int shape_pressbg = 2130837666;
}
