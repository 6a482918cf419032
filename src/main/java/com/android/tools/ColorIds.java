/*
 * Collects 25 int constants named after colors, in a final class with no methods. Each value is a
 * compile-time constant, so the compiler copies it into every class that reads it, and a changed
 * number only takes effect once those callers are recompiled. Fields are listed alphabetically by
 * name, and the values rise in the same order.
 */
package com.android.tools;

public final class ColorIds {
    public static final int bt_menu_text_color = 2131492883;
    public static final int common_title = 2131492902;
    public static final int custom_edit_text_color = 2131492903;
    /**
     * A name ending in _night directly follows its plain twin and holds the next integer, as with
     * custom_edit_text_color 2131492903 and custom_edit_text_color_night 2131492904.
     */
    public static final int custom_edit_text_color_night = 2131492904;
    public static final int custom_edit_text_highlight_color = 2131492905;
    public static final int custom_edit_text_hint_color = 2131492906;
    public static final int custom_edit_text_hint_color_night = 2131492907;
    public static final int griditem_text_color = 2131492930;
    public static final int griditem_text_color_night = 2131492931;
    public static final int griditem_text_color_selected = 2131492932;
    public static final int griditem_text_color_selected_night = 2131492933;
    public static final int message_text = 2131492951;
    public static final int readinfo_background = 2131492973;
    public static final int remark_color_five = 2131492975;
    public static final int remark_color_five_night = 2131492976;
    public static final int remark_color_four = 2131492977;
    public static final int remark_color_four_night = 2131492978;
    public static final int remark_color_one = 2131492979;
    public static final int remark_color_one_night = 2131492980;
    /**
     * Unlike the numbered remark colors around it, remark_color_selector has no _night twin in
     * this class.
     */
    public static final int remark_color_selector = 2131492981;
    public static final int remark_color_three = 2131492982;
    public static final int remark_color_three_night = 2131492983;
    public static final int remark_color_two = 2131492984;
    public static final int remark_color_two_night = 2131492985;
    public static final int transparent = 2131493013;
}
