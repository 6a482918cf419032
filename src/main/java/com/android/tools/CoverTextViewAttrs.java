/*
 * Styleable attribute table for a cover text view. The array holds attribute resource ids, and
 * each index constant selects its entry in that array.
 */
package com.android.tools;

public final class CoverTextViewAttrs {
    public static final int CoverTextView_lineSpace = 5;
    public static final int CoverTextView_lines = 4;
    public static final int CoverTextView_maxLines = 3;
    public static final int CoverTextView_text = 0;
    public static final int CoverTextView_textColor = 1;
    public static final int CoverTextView_textSize = 2;

    /**
     * The order matters: CoverTextView_text is 0, so it selects the first id. Reordering the array
     * would make every index constant point at the wrong attribute.
     */
    public static final int[] CoverTextView = {0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5};
}
