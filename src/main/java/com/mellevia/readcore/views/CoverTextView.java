/*
 * Has two construction paths: the XML one reads styled attributes, and the code one copies a given
 * paint and fixes a size. setTextAndLayout then enlarges the first bigCharCount characters and
 * measures and lays out at exactly that size. The view can then be drawn onto a canvas without
 * ever having a parent.
 */
package com.mellevia.readcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.tools.CoverTextViewAttrs;

/**
 * A TextView that can also be laid out off screen at a fixed size and drawn onto a canvas (the
 * introduction box of the book's cover page), and that can show a drawable before its text.
 */
public class CoverTextView extends TextView {
    private int width;
    private int height;
    private int bigCharCount;

    public CoverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, CoverTextViewAttrs.CoverTextView);
        setText(a.getText(CoverTextViewAttrs.CoverTextView_text));
        setTextColor(a.getColor(CoverTextViewAttrs.CoverTextView_textColor, getCurrentTextColor()));
        if (a.hasValue(CoverTextViewAttrs.CoverTextView_textSize)) {
            // getDimension already yields pixels, and writing to the paint directly skips the sp
            // scaling of setTextSize.
            getPaint().setTextSize(a.getDimension(CoverTextViewAttrs.CoverTextView_textSize, 0));
        }
        if (a.hasValue(CoverTextViewAttrs.CoverTextView_maxLines)) {
            setMaxLines(a.getInt(CoverTextViewAttrs.CoverTextView_maxLines, 0));
        }
        if (a.hasValue(CoverTextViewAttrs.CoverTextView_lines)) {
            setLines(a.getInt(CoverTextViewAttrs.CoverTextView_lines, 0));
        }
        // Extra spacing in pixels with multiplier 1; a missing attribute gives 0.
        setLineSpacing(a.getDimensionPixelSize(CoverTextViewAttrs.CoverTextView_lineSpace, 0));
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    public CoverTextView(Context context, TextPaint paint, int width, int height) {
        super(context);
        getPaint().set(paint);
        // Only this constructor sets width and height; after the XML one both stay 0, so
        // setTextAndLayout would lay out a 0 by 0 view.
        this.width = width;
        this.height = height;
    }

    public void setLineSpacing(int extra) {
        setLineSpacing(extra, 1.0f);
    }

    // lines 0 leaves the line count free.
    public void setPaddingAndLineCount(int left, int top, int right, int lines) {
        // Bottom padding is always set to 0, whatever was there before.
        setPadding(left, top, right, 0);
        if (lines > 0) {
            setMaxLines(lines);
        }
    }

    // The first count characters are drawn larger (a label such as "简介:").
    public void setBigCharCount(int count) {
        bigCharCount = count;
    }

    public void setTextAndLayout(String text) {
        SpannableString s = new SpannableString(text);
        // The span end is clamped to the text length: bigCharCount 3 on a two-character text
        // covers 0 to 2, and a count of 0 gives an empty span.
        s.setSpan(new RelativeSizeSpan(1.2f), 0, Math.min(bigCharCount, text.length()), 0);
        setText(s);
        // EXACTLY specs force the stored size, whatever the text would ask for.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Fixing the bounds at the origin lets a later draw onto a canvas work off screen.
        layout(0, 0, width, height);
    }

    public void setHeadDrawable(Drawable drawable) {
        // The drawable goes on the left at its intrinsic size, so it sits before the text.
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
