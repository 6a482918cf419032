package com.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import com.mellevia.readcore.views.CoverTextView;
import java.util.Random;

public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private static final String TAG = BookPageView.class.getName();

    private TextPager layout;

    int bufferIndex = 0;
    private boolean atEnd2 = true;
    private int footerColor;
    private int activeColor;
    /**
     * One flag per page buffer, indexed like pageCanvases. A set flag makes the next draw into
     * that buffer add the edge shadow and clear the flag.
     */
    private boolean[] pendingRedraw = new boolean[3];
    private Rect drawBounds = new Rect();
    ViewController pageListener;

    private TextToolbar callback2;
    private boolean shouldUseFallback() {
        // Holds in two cases. The first is when isVerticalLocked is set and either horizontalLock
        // or verticalLock lies in 2..4 inclusive. The second is when isHorizontalLocked is set and
        // any of topLock, sideLock or bottomLock differs from 5.
        return EditorSettings.isVerticalLocked && ((EditorSettings.pageTurnLocks.horizontalLock >= 2 && EditorSettings.pageTurnLocks.horizontalLock <= 4) || (EditorSettings.pageTurnLocks.verticalLock >= 2 && EditorSettings.pageTurnLocks.verticalLock <= 4)) || (EditorSettings.isHorizontalLocked && (EditorSettings.pageTurnLocks.topLock != 5 || EditorSettings.pageTurnLocks.sideLock != 5 || EditorSettings.pageTurnLocks.bottomLock != 5));
    }

    private void notifyCallback(boolean z) {
        if (this.callback2 != null) {
            this.callback2.setVisible(z);
        }
    }

    private boolean isLayoutSupported() {
        // Requires API level 19 or later and a status bar height reported as positive; a zero
        // height gives false.
        return Build.VERSION.SDK_INT >= 19 && DisplayUtil.getStatusBarHeight(getContext()) > 0;
    }

    /**
     * whichCanvas selects one of the page buffers; -1 means the current bufferIndex. Nothing is
     * drawn when that buffer's canvas is null.
     */
    private void drawEndOfBook(int whichCanvas) {
        float xWhere = 10.0F;
        if (whichCanvas == -1) {
            whichCanvas = this.bufferIndex;
        }
        Canvas canvas = this.pageCanvases[whichCanvas];
        if (canvas != null) {
            // The background is drawn under a temporary clip to drawBounds. The clip is dropped
            // again before the text is drawn.
            canvas.save();
            canvas.clipRect(this.drawBounds);
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            } else {
                canvas.drawColor(backgroundColor);
            }
            canvas.restore();
            String endOfBook;
            if (this.direction == 5 || this.direction == 4) {
                if (this.atEnd2) {
                    endOfBook = "\u5df2\u5230\u672c\u4e66\u672b\u5c3e";
                } else {
                    endOfBook = "\u5df2\u5230\u672c\u4e66\u5f00\u5934";
                }
            } else if (this.atEnd2) {
                endOfBook = "\u5df2\u5230\u672c\u4e66\u672b\u5c3e";
            } else {
                endOfBook = "\u5df2\u5230\u672c\u4e66\u5f00\u5934";
            }
            // The paint comes from the layout and is shared, so any alignment change below has to
            // be put back afterwards.
            TextPaint paint = this.layout.getPaint((byte) 0);
            paint.setColor(this.footerColor);
            // In align mode 0 the message is drawn one character per step down the page, each step
            // footerGap + 2 px. The column is started so that half the text's measured width lies
            // above the vertical centre. Footer position 1 instead ends the column about 20 px
            // above the bottom. The x value stays 10 unless a branch moves the column to the right
            // edge.
            if (EditorSettings.footerAlignMode == 0) {
                if (EditorSettings.footerPosition == 0) {
                    xWhere = (float) ((this.viewWidth - EditorSettings.footerGap) - 10);
                    float yWhere = ((float) (this.viewHeight / 2)) - (paint.measureText(endOfBook) / 2.0F);
                    for (int index = 0; index < endOfBook.length(); index++) {
                        canvas.drawText(endOfBook, index, index + 1, xWhere, yWhere, paint);
                        yWhere += (float) (EditorSettings.footerGap + 2);
                    }
                } else if (EditorSettings.footerPosition == 2) {
                    if (!this.atEnd2) {
                        xWhere = (float) ((this.viewWidth - EditorSettings.footerGap) - 10);
                    }
                    float yWhere = ((float) (this.viewHeight / 2)) - (paint.measureText(endOfBook) / 2.0F);
                    for (int index = 0; index < endOfBook.length(); index++) {
                        canvas.drawText(endOfBook, index, index + 1, xWhere, yWhere, paint);
                        yWhere += (float) (EditorSettings.footerGap + 2);
                    }
                } else if (EditorSettings.footerPosition == 1) {
                    if (this.atEnd2) {
                        xWhere = (float) ((this.viewWidth - EditorSettings.footerGap) - 10);
                    }
                    float yWhere = (((float) this.viewHeight) - paint.measureText(endOfBook)) - 20.0F;
                    for (int index = 0; index < endOfBook.length(); index++) {
                        canvas.drawText(endOfBook, index, index + 1, xWhere, yWhere, paint);
                        yWhere += (float) (EditorSettings.footerGap + 2);
                    }
                }
            } else if (EditorSettings.footerAlignMode == 1) {
                Paint.Align align = paint.getTextAlign();
                paint.setTextAlign(Paint.Align.CENTER);
                if (this.atEnd2) {
                    xWhere = (float) ((this.viewHeight - (EditorSettings.footerGap / 3)) - 10);
                } else {
                    xWhere = (float) (EditorSettings.footerGap + 10);
                }
                canvas.drawText(endOfBook, (float) (this.viewWidth / 2), xWhere, paint);
                paint.setTextAlign(align);
            }
            // The edge shadow is added at most once per buffer; the flag is consumed here.
            if (this.pendingRedraw[whichCanvas]) {
                drawEdgeShadow(canvas);
                this.pendingRedraw[whichCanvas] = false;
            }
        }
    }

    private int hoverRow = -1;

    // The cover layout is picked at random once and then kept.
    private void drawPageStyle(int whichCanvas) {
        // nextInt(10000) % 2 gives 0 or 1. After the first call hoverRow is no longer -1, so the
        // choice holds for the life of the view.
        if (this.hoverRow == -1) {
            this.hoverRow = new Random().nextInt(10000) % 2;
        }
        if (this.hoverRow == 0) {
            drawDetailedPage(whichCanvas);
        } else {
            drawCompactPage(whichCanvas);
        }
    }

    private int textColor = -16777216;
    private int backgroundColor = -1;
    private Rect clipRect2;

    /**
     * whichCanvas follows the same convention as drawEndOfBook: -1 means the current buffer, and
     * nothing is drawn when that buffer's canvas is null.
     */
    private void drawDetailedPage(int whichCanvas) {
        if (whichCanvas == -1) {
            whichCanvas = this.bufferIndex;
        }
        Canvas canvas = this.pageCanvases[whichCanvas];
        if (canvas != null) {
            int beginLength;
            int coverMarginTop;
            int boxMarginTop;
            int horOffset;
            int titleBottom;
            Context context = getContext();
            // Margins depend on screen density. 120 and 160 dpi get the smallest values, 213 and
            // 240 the middle ones, and every other density the largest.
            switch (LayoutSettings.getDisplayMetrics().densityDpi) {
                case 120:
                case 160:
                    beginLength = DisplayUtil.dpToPx(context, 10.0F);
                    coverMarginTop = DisplayUtil.dpToPx(getContext(), 60.0F);
                    break;
                case 213:
                case 240:
                    beginLength = DisplayUtil.dpToPx(context, 15.0F);
                    coverMarginTop = DisplayUtil.dpToPx(getContext(), 80.0F);
                    break;
                default:
                    beginLength = DisplayUtil.dpToPx(context, 20.0F);
                    coverMarginTop = DisplayUtil.dpToPx(getContext(), 90.0F);
                    break;
            }
            boxMarginTop = beginLength;
            horOffset = DisplayUtil.dpToPx(context, 15.0F);
            canvas.save();
            canvas.clipRect(this.drawBounds);
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            } else {
                canvas.drawColor(this.backgroundColor);
            }
            TextPaint tvPaint = new TextPaint();
            tvPaint.setAntiAlias(true);
            Rect clipRect = new Rect(this.drawBounds);
            clipRect.right -= horOffset / 2;
            // REPLACE sets this narrower clip in place of the one above, so a long title is cut
            // horOffset/2 before the right edge instead of running to it.
            canvas.clipRect(clipRect, Region.Op.REPLACE);
            tvPaint.setFakeBoldText(true);
            tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 35.0F));
            tvPaint.setColor(this.textColor);
            Paint.FontMetrics fm = tvPaint.getFontMetrics();
            // Centres the title's text box vertically inside the top band of height
            // coverMarginTop, then offsets by clipRect.top. The baseline is band minus half the
            // spare space minus fm.bottom. For example, with a band of 90, a text height of 40 and
            // fm.bottom 10, the baseline sits 90 - 25 - 10 = 55 px below the band top.
            int titleBaseline = (int) (coverMarginTop - (coverMarginTop - (fm.bottom - fm.top)) / 2.0F - fm.bottom + clipRect.top);
            canvas.drawText(this.bookInfo.title, (float) horOffset, (float) titleBaseline, tvPaint);
            // Resets the clip to the full page bounds so the author band below can span the whole
            // width; line 202 narrows it again for the author text.
            canvas.clipRect(this.drawBounds, Region.Op.REPLACE);

            int headLength = DisplayUtil.dpToPx(getContext(), 40.67F);
            Rect headRect = new Rect(0, coverMarginTop, this.drawBounds.right, coverMarginTop + headLength);
            int[] colors = EditorSettings.nightMode ? new int[]{855650664, 855650664} : new int[]{864813056, 864813056};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setGradientType(0);
            drawable.setBounds(headRect);
            drawable.draw(canvas);
            canvas.clipRect(clipRect, Region.Op.REPLACE);
            tvPaint.setFakeBoldText(false);
            tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 25.0F));
            tvPaint.setTextSkewX(-0.25F);
            fm = tvPaint.getFontMetrics();
            // Same centring formula as the title, applied to the author band of height headLength
            // whose top is headRect.top.
            int authorBaseline = (int) (headLength - (headLength - (fm.bottom - fm.top)) / 2.0F - fm.bottom + headRect.top);
            canvas.drawText(String.format("\u4f5c\u8005: %s", new Object[]{this.bookInfo.author}), (float) horOffset, (float) authorBaseline, tvPaint);

            // From here headRect is reused for the cover frame. The cover starts beginLength below
            // the author band, because boxMarginTop was seeded with beginLength.
            boxMarginTop += headRect.bottom;
            int coverWidth = DisplayUtil.dpToPx(context, 117.3F);
            int coverHeight = DisplayUtil.dpToPx(context, 176.0F);
            NinePatchDrawable coverBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox);
            headRect.set(horOffset, boxMarginTop, coverWidth + horOffset, coverHeight + boxMarginTop);
            // clipRect2 is allocated once and then overwritten, so it always holds the cover frame
            // bounds of the most recent layout, before the 3 px inset below.
            if (this.clipRect2 == null) {
                this.clipRect2 = new Rect(headRect);
            } else {
                this.clipRect2.set(headRect);
            }
            coverBox.setBounds(headRect);
            coverBox.draw(canvas);
            Bitmap bitmap = null;
            BitmapDrawable coverDrawable = null;
            if (this.pageListener != null){
                bitmap = this.pageListener.captureBitmap();
            }

            if (bitmap != null) {
                coverDrawable = new BitmapDrawable(bitmap);
            }
            // Shrinks the area by 3 px on each side so the cover bitmap sits inside the nine-patch
            // frame instead of covering its border. Later steps use the inset rect: the label
            // strip, the night overlay and the info column's left edge.
            headRect.inset(3, 3);
            if (coverDrawable != null) {
                coverDrawable.setBounds(headRect);
                coverDrawable.draw(canvas);
            }
            // When checkMetadata holds, a 30 dp strip is laid over the bottom of the cover with a
            // centred label. The paint's colour and alignment are put back afterwards because the
            // same paint draws the info lines that follow.
            if (checkMetadata(this.bookInfo)) {
                Rect rect2 = new Rect(headRect);
                rect2.top = rect2.bottom - DisplayUtil.dpToPx(context, 30.0F);
                tvPaint.setColor(EditorSettings.nightMode ? 1711287390 : -1721892864);
                canvas.drawRect(rect2, tvPaint);
                tvPaint.setTextSkewX(0.0F);
                tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 16.0F));
                tvPaint.setColor(-1);
                fm = tvPaint.getFontMetrics();
                float sHeight = fm.bottom - fm.top;
                titleBottom = (int) (rect2.height() - (rect2.height() - sHeight) / 2.0F - fm.bottom + rect2.top);
                tvPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("\u4e0b\u8f7d\u5b8c\u7f8e\u6249\u9875", (float) (rect2.left + (rect2.width() / 2)), (float) titleBottom, tvPaint);
                tvPaint.setColor(this.textColor);
                tvPaint.setTextAlign(Paint.Align.LEFT);
            }
            // In night mode a translucent layer is painted over the cover area, label strip
            // included, to dim it. The paint colour is then reset to textColor.
            if (EditorSettings.nightMode) {
                tvPaint.setColor(2130706432);
                canvas.drawRect(headRect, tvPaint);
                tvPaint.setColor(this.textColor);
            }
            int introMarginTop = DisplayUtil.dpToPx(context, 5.0F);
            int beginLengthNext = DisplayUtil.dpToPx(context, 20.0F);
            int TVTextMarginTop = DisplayUtil.dpToPx(context, 35.0F);
            NinePatchDrawable introBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline);
            int introMarginTopNext = introMarginTop + introBox.getIntrinsicHeight();
            tvPaint.setTextSkewX(0.0F);
            tvPaint.setTextSize((float) beginLengthNext);
            // The info lines start one text size below the cover top, so the first baseline lines
            // up near the frame's top edge. Each later line moves down by TVTextMarginTop. An
            // underline drawable sits introMarginTop below each baseline, and each underline is
            // exactly the drawable's intrinsic height.
            int h = beginLengthNext + headRect.top;
            int TVTextMarginLeft = headRect.right + horOffset;
            canvas.drawText(String.format("\u7c7b\u578b: %s", new Object[]{this.bookInfo.type}), (float) TVTextMarginLeft, (float) h, tvPaint);

            Rect introRect = new Rect();
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            canvas.drawText(String.format("\u72b6\u6001: %s", new Object[]{this.bookInfo.status}), (float) TVTextMarginLeft, (float) h, tvPaint);
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            canvas.drawText(String.format("\u5b57\u6570: %s", new Object[]{this.bookInfo.wordCount}), (float) TVTextMarginLeft, (float) h, tvPaint);
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            canvas.drawText(String.format("\u7ae0\u8282: %d\u7ae0", new Object[]{Integer.valueOf(this.bookInfo.chapterCount)}), (float) TVTextMarginLeft, (float) h, tvPaint);
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            h += TVTextMarginTop;
            // The format value gets a prefix only when it does not already start with the checked
            // literal. bookInfo.format must be non-null here, or startsWith throws.
            if (this.bookInfo.format.startsWith("\u5728\u7ebf")) {
                canvas.drawText(String.format("\u683c\u5f0f: %s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) h, tvPaint);
            } else {
                canvas.drawText(String.format("\u683c\u5f0f: \u672c\u5730%s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) h, tvPaint);
            }
            introRect.set(TVTextMarginLeft, h + introMarginTop, this.drawBounds.right - horOffset, h + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            // The introduction box starts beginLength below the bottom of the inset cover rect. It
            // extends to horOffset short of the bottom and right page edges.
            beginLength += headRect.bottom;
            NinePatchDrawable TVBackBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_introbox_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_introbox);
            headRect.set(horOffset, beginLength, this.drawBounds.right - horOffset, this.drawBounds.bottom - horOffset);
            TVBackBox.setBounds(headRect);
            TVBackBox.draw(canvas);

            CoverTextView TV = new CoverTextView(getContext(), tvPaint, headRect.width(), headRect.height());
            TV.setLineSpacing(DisplayUtil.dpToPx(context, 8.0F));
            TV.setPaddingAndLineCount(horOffset, horOffset, horOffset, 0);
            if (StringUtils.hasText(this.bookInfo.introduction)) {
                TV.setTextColor(this.textColor);
                TV.setBigCharCount(3);
                TV.setTextAndLayout("\u7b80\u4ecb:\n" + this.bookInfo.introduction);
            } else {
                // The fallback colour shifts only the red channel of textColor, wrapping modulo
                // 255. For example, red 250 plus 60 gives 310 % 255 = 55. Green and blue are
                // unchanged.
                int rr = Color.red(this.textColor);
                int gg = Color.green(this.textColor);
                int bb = Color.blue(this.textColor);
                TV.setTextColor(Color.rgb(((EditorSettings.nightMode ? 20 : 60) + rr) % 255, gg, bb));
                TV.setBigCharCount(3);
                TV.setTextAndLayout("\u7b80\u4ecb:\n\u62b1\u6b49\uff0c\u7b80\u4ecb\u65e0\u6cd5\u83b7\u53d6\u3002");
            }
            // The translate and every clip change above are undone by the single restore that
            // follows. That restore pairs with the save at line 175.
            canvas.translate((float) horOffset, (float) beginLength);
            TV.draw(canvas);
            canvas.restore();
            // The edge shadow is drawn after restore, so it is not limited by the page clips.
            // pendingRedraw is cleared so the shadow is added only once per buffer until it is
            // flagged again.
            if (this.pendingRedraw[whichCanvas]) {
                drawEdgeShadow(canvas);
                this.pendingRedraw[whichCanvas] = false;
            }
        }
    }

    /**
     * Lays the title and author out vertically in a left side bar, with the cover and info column
     * to its right and the introduction below them. The buffer convention matches
     * drawDetailedPage.
     */
    private void drawCompactPage(int whichCanvas) {
        if (whichCanvas == -1) {
            whichCanvas = this.bufferIndex;
        }
        Canvas canvas = this.pageCanvases[whichCanvas];
        if (canvas != null) {
            int sideBarWidth;
            int horOffset;
            int beginLength;
            Context context = getContext();
            // Density-dependent margins, grouped the same way as in drawDetailedPage.
            switch (LayoutSettings.getDisplayMetrics().densityDpi) {
                case 120:
                case 160:
                    beginLength = DisplayUtil.dpToPx(context, 10.0F);
                    horOffset = DisplayUtil.dpToPx(context, 10.0F);
                    sideBarWidth = DisplayUtil.dpToPx(getContext(), 60.0F);
                    break;
                case 213:
                case 240:
                    beginLength = DisplayUtil.dpToPx(context, 15.0F);
                    horOffset = DisplayUtil.dpToPx(context, 15.0F);
                    sideBarWidth = DisplayUtil.dpToPx(getContext(), 70.0F);
                    break;
                default:
                    beginLength = DisplayUtil.dpToPx(context, 20.0F);
                    horOffset = DisplayUtil.dpToPx(context, 20.0F);
                    sideBarWidth = DisplayUtil.dpToPx(getContext(), 80.0F);
                    break;
            }
            DisplayUtil.dpToPx(context, 15.0F);
            canvas.save();
            canvas.clipRect(this.drawBounds);
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, null, this.drawBounds, null);
            } else {
                canvas.drawColor(this.backgroundColor);
            }
            TextPaint tvPaint = new TextPaint();
            tvPaint.setAntiAlias(true);
            Rect clipRect = new Rect(0, 0, sideBarWidth, this.drawBounds.bottom);
            int[] colors = EditorSettings.nightMode ? new int[]{855650664, 855650664} : new int[]{864813056, 864813056};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setGradientType(0);
            drawable.setBounds(clipRect);
            drawable.draw(canvas);
            tvPaint.setFakeBoldText(true);
            tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 35.0F));
            tvPaint.setColor(this.textColor);
            tvPaint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fm = tvPaint.getFontMetrics();
            // The line step for vertical text is the ascent-to-descent height rounded up to whole
            // pixels.
            float sHeight = (float) ((int) Math.ceil((double) (fm.descent - fm.ascent)));
            // Characters are centred on the side bar's midline. The returned y is where the title
            // ends, and the author continues from there.
            float titleEndY = drawVerticalText(this.bookInfo.title,
                    canvas, tvPaint, sHeight, sideBarWidth / 2,
                    beginLength + sHeight);

            tvPaint.setFakeBoldText(false);
            // An author line is drawn only for a non-null, non-empty author.
            if (this.bookInfo.author != null && this.bookInfo.author.length() > 0) {
                tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 25.0F));
                fm = tvPaint.getFontMetrics();
                sHeight = (float) ((int) Math.ceil((double) (fm.descent - fm.ascent)));
                drawVerticalText(String.format(" | %s", new Object[]{this.bookInfo.author}),
                        canvas, tvPaint, sHeight, sideBarWidth / 2, titleEndY);
            }
            tvPaint.setTextAlign(Paint.Align.LEFT);
            // The cover starts two beginLength steps down and one horOffset right of the side bar.
            int coverTop = beginLength * 2;
            int contentLeft = sideBarWidth + horOffset;
            int coverWidth = DisplayUtil.dpToPx(context, 117.3F);
            int coverHeight = DisplayUtil.dpToPx(context, 176.0F);
            NinePatchDrawable coverBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_coverbox);
            clipRect.set(contentLeft, coverTop, coverWidth + contentLeft, coverHeight + coverTop);
            // clipRect2 keeps the un-inset cover frame bounds, as in drawDetailedPage.
            if (this.clipRect2 == null) {
                this.clipRect2 = new Rect(clipRect);
            } else {
                this.clipRect2.set(clipRect);
            }
            coverBox.setBounds(clipRect);
            coverBox.draw(canvas);
            Bitmap bitmap = null;
            BitmapDrawable coverDrawable = null;
            if (this.pageListener != null){
                bitmap = this.pageListener.captureBitmap();
            }
            if (bitmap != null) {
                coverDrawable = new BitmapDrawable(bitmap);
            }
            // The 3 px inset keeps the bitmap inside the frame. The rect after inset is also what
            // the label strip, the night overlay and the info column use.
            clipRect.inset(3, 3);
            if (coverDrawable != null) {
                coverDrawable.setBounds(clipRect);
                coverDrawable.draw(canvas);
            }
            if (checkMetadata(this.bookInfo)) {
                Rect rect2 = new Rect(clipRect);
                rect2.top = rect2.bottom - DisplayUtil.dpToPx(context, 30.0F);
                tvPaint.setColor(EditorSettings.nightMode ? 1711287390 : -1721892864);
                canvas.drawRect(rect2, tvPaint);
                tvPaint.setTextSkewX(0.0F);
                tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 16.0F));
                tvPaint.setColor(-1);
                fm = tvPaint.getFontMetrics();
                float TVLineHeight = fm.bottom - fm.top;
                int TVLineMarginTop = (int) (rect2.height() - (rect2.height() - TVLineHeight) / 2.0F - fm.bottom + rect2.top);
                tvPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("\u4e0b\u8f7d\u5b8c\u7f8e\u6249\u9875", (float) (rect2.left + (rect2.width() / 2)),
                        (float) TVLineMarginTop, tvPaint);
                tvPaint.setColor(this.textColor);
                tvPaint.setTextAlign(Paint.Align.LEFT);
            }
            if (EditorSettings.nightMode) {
                tvPaint.setColor(2130706432);
                canvas.drawRect(clipRect, tvPaint);
                tvPaint.setColor(this.textColor);
            }
            int introMarginTop = DisplayUtil.dpToPx(context, 5.0F);
            int infoTextSize = DisplayUtil.dpToPx(context, 20.0F);
            int TVTextMarginTopNext = DisplayUtil.dpToPx(context, 35.0F);
            NinePatchDrawable introBox = EditorSettings.nightMode ? (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline_night) : (NinePatchDrawable) context.getResources().getDrawable(DrawableIds.core_intro_underline);
            int gwDrawableHeight = introBox.getIntrinsicHeight();
            int introMarginTopNext = introMarginTop + gwDrawableHeight;
            tvPaint.setTextSkewX(0.0F);
            tvPaint.setTextSize((float) infoTextSize);
            int TVTextMarginLeft = clipRect.right + horOffset;
            // The first info baseline is one text size below the inset cover top. Each later line
            // adds TVTextMarginTopNext.
            int TVTextMarginTopCur = infoTextSize + clipRect.top;
            canvas.drawText(String.format("%s", new Object[]{this.bookInfo.type}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);

            Rect introRect = new Rect();
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            canvas.drawText(String.format("%s", new Object[]{this.bookInfo.status}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            canvas.drawText(String.format("%s", new Object[]{this.bookInfo.wordCount}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            canvas.drawText(String.format("%d\u7ae0", new Object[]{Integer.valueOf(this.bookInfo.chapterCount)}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            TVTextMarginTopCur += TVTextMarginTopNext;
            if (this.bookInfo.format.startsWith("\u5728\u7ebf")) {
                canvas.drawText(String.format("%s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            } else {
                canvas.drawText(String.format("\u672c\u5730%s", new Object[]{this.bookInfo.format}), (float) TVTextMarginLeft, (float) TVTextMarginTopCur, tvPaint);
            }
            introRect.set(TVTextMarginLeft, TVTextMarginTopCur + introMarginTop, this.drawBounds.right - horOffset, TVTextMarginTopCur + introMarginTopNext);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            // A separator sits 1.5 beginLength below the cover. For example, with beginLength 20
            // it lies 30 px below the cover bottom. It stops horOffset * 5 short of the right
            // edge.
            int underlineTop = (int) (clipRect.bottom + beginLength * 1.5F);
            introRect.set(contentLeft, underlineTop, this.drawBounds.right - horOffset * 5, underlineTop + gwDrawableHeight);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 26.0F));

            fm = tvPaint.getFontMetrics();
            float BigTitleHeight = fm.bottom - fm.top;
            float BigTitleMarginTop = ((float) beginLength) * 2.0f;
            // Centres the heading text inside a band of height 2 * beginLength that starts at the
            // separator, using the same baseline formula as the detailed layout.
            float bigTitleOffset = (BigTitleMarginTop - ((BigTitleMarginTop - BigTitleHeight) / 2.0f)) - fm.bottom;
            if (StringUtils.hasText(this.bookInfo.introduction)) {
                canvas.drawText("\u5185\u5bb9\u7b80\u4ecb", (float) contentLeft, bigTitleOffset + underlineTop, tvPaint);
            } else {
                canvas.drawText("\u5b8c\u7f8e\u6249\u9875", (float) contentLeft, bigTitleOffset + underlineTop, tvPaint);
            }

            // The second underline closes that band, and the introduction text starts beginLength
            // below it.
            int introLineTop = underlineTop + beginLength * 2;
            introRect.set(contentLeft, introLineTop, this.drawBounds.right - horOffset, introLineTop + gwDrawableHeight);
            introBox.setBounds(introRect);
            introBox.draw(canvas);

            tvPaint.setTextSize((float) DisplayUtil.dpToPx(context, 20.0F));
            int introTop = introLineTop + beginLength;

            // clipRect is reused as the introduction's box. It extends to horOffset from the right
            // edge and beginLength from the bottom; the text view is sized to it.
            clipRect.set(contentLeft, introTop, this.drawBounds.right - horOffset, this.drawBounds.bottom - beginLength);
            CoverTextView TV = new CoverTextView(getContext(), tvPaint, clipRect.width(), clipRect.height());
            TV.setLineSpacing(DisplayUtil.dpToPx(context, 14.0F));
            TV.setPaddingAndLineCount(0,0,0,0);
            if (StringUtils.hasText(this.bookInfo.introduction)) {
                TV.setTextColor(this.textColor);
                TV.setTextAndLayout(this.bookInfo.introduction);
            } else {
                int rr = Color.red(this.textColor);
                int gg = Color.green(this.textColor);
                int bb = Color.blue(this.textColor);
                TV.setTextColor(Color.rgb(((EditorSettings.nightMode ? 20 : 60) + rr) % 255, gg, bb));
                TV.setTextAndLayout("\u62b1\u6b49\uff0c\u7b80\u4ecb\u65e0\u6cd5\u83b7\u53d6\u3002");
            }
            // Undone by the restore below, which pairs with the save at line 362.
            canvas.translate((float) contentLeft, (float) introTop);
            TV.draw(canvas);
            canvas.restore();
            // As in the other layouts, the edge shadow is drawn unclipped and only once per
            // flagged buffer.
            if (this.pendingRedraw[whichCanvas]) {
                drawEdgeShadow(canvas);
                this.pendingRedraw[whichCanvas] = false;
            }
        }
    }

    private int cachedLayoutWidth;
    private int contentHeight;
    private int direction = 2;
    private Canvas[] pageCanvases;
    private BookInfo bookInfo = new BookInfo();

    private float animationProgress;
    public int viewWidth;
    public int viewHeight;
    Bitmap backgroundBitmap;

    /**
     * Read once when the class loads, from the system's default timeouts.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    float textScale;
}
