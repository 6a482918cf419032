package com.android.tools;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private static final String TAG = BookPageView.class.getName();
    ViewController pageListener;
    Bitmap backgroundBitmap;
    private TextPager layout;
    public int viewWidth;
    public int viewHeight;
    private int pageHeight;
    public int horizontalMargin = 12;

    public int topMargin = 6;
    public int bottomMargin2 = 10;

    private int headerHeight;
    private int bottomInset;
    public int baseRow;
    private float contentPadding;
    public int linesPerPage;
    public RectF cursorRect = new RectF();
    public RectF selectionRect = new RectF();
    private int textColor = 0xFF000000;
    private int highlightColor;
    private int activeColor;
    private int backgroundColor = 0xFFFFFFFF;
    private int footerColor;
    private int gridColor = 0xB0C4C4C4;
    private int[] activeColors;
    private int underlineStyle = 0;
    private int baseTextSize;
    private int expandedRowHeight;
    private float lineGap;
    private Drawable currentBackground;

    private boolean cursorOnLine = false;
    private Path linePath = new Path();
    private PathEffect dashEffect = new DashPathEffect(new float[] {8, 5, 8, 5}, 1);
    private PathEffect dotEffect = new DashPathEffect(new float[] {2, 5, 2, 5}, 1);
    private PathEffect dashDotEffect = new DashPathEffect(new float[] {2, 5, 20, 5, 2}, 1);

    private Canvas[] pageCanvases;
    private Canvas bufferCanvas;
    private boolean[] pendingRedraw = new boolean[3];
    private int ascent;
    private Rect drawBounds = new Rect();
    int bufferIndex = 0;
    private Matrix bitmapMatrix = null;

    private CursorState currentCursor = new CursorState();
    private int lastDrawnLine = -1;
    float dragOffset;
    private int topOffset = 0;
    private float scrollOffset;

    private int leftHandle = -1;
    private int selectionStartLine = -1;
    private int lastTouchIndex = -1;
    private int selectionEndLine = -1;

    private Rect clipRect2;
    private Drawable startHandle = null;
    private Drawable endHandle = null;
    private boolean forceSettle = false;
    private RectF handleBounds = null;

    private List<EditAction> events = new ArrayList<>();

    /**
     * Renders the visible page into pageCanvases[bufferIndex]: background first, then each line
     * from currentCursor.line through the last line that fits, then note icons, labels, edge
     * shadow and selection handles. Returns early, leaving only the background, when layoutPages
     * reports no visible line.
     */
    private void drawContent() {
        System.currentTimeMillis();
        Canvas c = pageCanvases[bufferIndex];
        if (c != null) {
            c.save();
            c.clipRect(drawBounds);
            if (backgroundBitmap != null) {
                c.drawBitmap(backgroundBitmap, null, drawBounds, null);
            } else {
                c.drawColor(backgroundColor);
            }
            c.restore();

            // The note icon hit areas are rebuilt on every draw, so anything read from events
            // reflects only the most recent frame.
            events.clear();

            boolean canSelect = false;
            if (!layout.lines.isEmpty()) {

                float y;
                int startLine2 = -1;
                int endLine2 = -1;
                RectF rect = null;
                int lineIndex2 = -1;
                float lineWidth = DensityUtil.dpToPx(2f);
                // A selection exists only when both leftHandle and lastTouchIndex are set; rect
                // starts as a zero-height band at the top of the text area and each selected line
                // grows it downward.
                if (leftHandle != -1 && lastTouchIndex != -1) {
                    canSelect = true;
                    rect = new RectF();
                    rect.left = (float) horizontalMargin;
                    rect.top = (float) (topMargin + headerHeight + topOffset);
                    rect.right = (float) (viewWidth - horizontalMargin);
                    rect.bottom = rect.top;

                    // When the selection is settled, the handle and selection bounds are emptied
                    // here and rebuilt by the lines that are drawn. Bounds that stay empty make
                    // the code after the loop fall back to the page edges.
                    if (forceSettle) {
                        if(handleBounds == null) {
                            handleBounds = new RectF();
                        }
                        handleBounds.setEmpty();
                        cursorRect.setEmpty();
                        selectionRect.setEmpty();
                    }
                }

                int normalColor;
                int highlightSelectedColor;
                if (CurlSettings.nightMode) {
                    normalColor = 0xFF77A0B2;
                    highlightSelectedColor = 0xFF393C42;
                } else {
                    normalColor = 0xFFE0EDFF;
                    highlightSelectedColor = 0xFF006AB4;
                }

                float xPos = (float) horizontalMargin;
                int offsetY = topMargin + headerHeight + topOffset;
                // layoutPages returns the index of the last line that fits below offsetY, or -1,
                // in which case nothing past the background is drawn.
                int lastVisibleLine = layoutPages((float) offsetY);
                if (lastVisibleLine == -1) {
                    return;
                }

                // While dragging, the selection lines are stored relative to the first line on the
                // page, so currentCursor.line is added. Once settled they are already absolute.
                // For example, a stored start of 2 with a first visible line of 40 selects line 42
                // while dragging.
                if (canSelect) {
                	if (forceSettle) {
                		startLine2 = selectionStartLine;
                	} else {
                    	startLine2 = selectionStartLine + currentCursor.line;
                	}
                	
                    if (forceSettle) {
                        endLine2 = selectionEndLine;
                    } else {
                        endLine2 = selectionEndLine + currentCursor.line;
                    }
                }
                int line2Base = -1;
                TextPaint p = null;
                p = layout.getPaint((byte) 0);
                float f = p.descent();
                // Vertical correction for style 5 shading. Half the descent is used when the
                // descent exceeds 8, otherwise 4. For example, baseTextSize 40 and descent 10 give
                // (40 - 5) / 2 = 17.5.
                float offset = ((float) baseTextSize - (f > 8F ? f / 2.0F : 4F)) / 2.0F;
                // This band starts with zero height at the top of the text area. Each line under
                // style 5 moves its bottom down, and the next line's band begins where the
                // previous one ended.
                RectF multiBackground = new RectF(0, topMargin + headerHeight + topOffset, viewWidth, topMargin + headerHeight + topOffset);
                int i = currentCursor.line;
                for (; i <= lastVisibleLine; i++) {
                    TextLine line = layout.lines.get(i);
                    if (i == currentCursor.line) {
                        cursorOnLine = line.selected;
                    }

                    // line2Base records the first line in the loop that starts a paragraph, or the
                    // line before the first wrapped continuation line. The first visible line is
                    // excluded from the wrapped case so that i - 1 stays on the page. The value is
                    // passed to setScrollDirection.
                    if (line2Base == -1) {
                        if (line.isParagraphStart()) {
                            line2Base = i;
                        } else if (line.isWrapped() && i > currentCursor.line) {
                            line2Base = i - 1;
                        }
                    }

                    // In remark mode, type 39 lines are drawn as a horizontal rule across
                    // line.width, half a line below line.top + line.height. The rule takes the
                    // active colour when the previous line is highlighted.
                    if (line.type == 39 && CurlSettings.remarkMode) {
                        y = line.top;
                        y += line.height;
                        p = layout.getPaint((byte) 0);
                        p.setStyle(Paint.Style.FILL);
                        if (i > 0) {
                            TextLine prev = layout.lines.get(i - 1);
                            if (prev.isHighlighted()) {
                                p.setColor(activeColor);
                            } else {
                                p.setColor(footerColor);
                            }
                        } else {
                            p.setColor(footerColor);
                        }

                        p.setStrokeCap(Paint.Cap.ROUND);
                        p.setStyle(Paint.Style.STROKE);
                        // The shared paint's stroke width is saved and restored, because the same
                        // paint object is reused by the following lines.
                        float v = p.getStrokeWidth();
                        p.setStrokeWidth(2);

                        linePath.rewind();
                        linePath.moveTo(xPos, y + (line.height / 2.0f));
                            linePath.lineTo(xPos + line.width + horizontalMargin / 2, y + (line.height / 2.0f));

                        c.drawPath(linePath, p);

                        p.setStrokeWidth(v);
                        if (canSelect) {
                            if(line.marked) {
                                rect.bottom = y + expandedRowHeight;
                            } else {
                                rect.bottom = y + baseTextSize;
                            }
                        }
                    } else if (line.type == 10) {
                        // Type 10 lines hold an image, which is scaled to the line height. On the
                        // cursor's end line the cursor height is used instead, and lines with zero
                        // height are skipped.
                        if (line.height > 0) {
                            // A single Matrix is reused; reset() clears the previous image's scale
                            // and translation, because postScale and postTranslate accumulate.
                            if (bitmapMatrix == null) {
                                bitmapMatrix = new Matrix();
                            } else {
                                bitmapMatrix.reset();
                            }

                            float x = xPos + line.indent;
                            float lineTop = line.top ;
                            float baseline = line.height;

                            if (i == currentCursor.endLine) {
                                baseline = currentCursor.cursorHeight;
                            }

                            Bitmap bitmap = line.getBitmap();
                            if(bitmap != null) {
                              // scale
                                float wID = (float) (bitmap.getWidth());
                                float hID = (float) (bitmap.getHeight());

                                // The scale is uniform and based on height only. For example, a
                                // 200x100 bitmap on a 50px line gives scale 0.5 and a width of
                                // 100, which is then centred within line.width.
                                float scaleRatio = baseline / hID;

                                wID *= scaleRatio;
                                float xpos = x + (line.width - wID) / 2;

                                Matrix mat = bitmapMatrix;
                                mat.postScale(scaleRatio, scaleRatio);

                                // translate
                                bitmapMatrix.postTranslate(xpos, lineTop);
                                c.drawBitmap(bitmap, bitmapMatrix, null);
                            }

                            if (canSelect) {
                                float y2 = line.top + line.height;
                                if(line.marked) {
                                    rect.bottom = y2 + expandedRowHeight;
                                } else {
                                    rect.bottom = y2 + baseTextSize ;
                                }
                            }
                        }
                    } else {
                        float[] widths = null;
                        p = layout.getPaint(line.type);
                        ascent = (int) p.descent();
                        PathEffect underlineEffect = null;
                        p.setStrokeCap(Paint.Cap.ROUND);

                        boolean paragraphUnderline = line.hasUnderline();
                        // Only underline styles 1 to 4 draw an underline under text. Style 5 is
                        // handled separately as background shading.
                        boolean underlines = underlineStyle > 0 && underlineStyle < 5;
                        // The cursor line keeps a null effect, so its underline is solid whatever
                        // underlineStyle is.
                        if (line.isCursorLine()) {
                            // the cursor line always gets a solid underline
                            linePath.rewind();
                            underlines = true;
                        } else if (underlines) {
                            linePath.rewind();
                            underlineEffect = underlineStyle == 1 ? dotEffect : null;
                            underlineEffect = underlineStyle == 2 ? dashEffect : underlineEffect;
                            underlineEffect = underlineStyle == 3 ? dashDotEffect : underlineEffect;
                            underlineEffect = underlineStyle == 4 ? null : underlineEffect;
                            underlines = true;
                        } else {
                            underlineEffect = null;
                        }
                        p.setStyle(Paint.Style.FILL);
                        y = line.top;
                        y += line.height;
                        // Highlighted lines are shifted down by one extra line height.
                        if (line.isHighlighted()) y += line.height;

                        // style 5 shades the background of selected lines
                        if (underlineStyle == 5) {
                            multiBackground.bottom = y + f + offset + (lineGap / 3.0f);
                            // The band's top is clamped so that a band spans at most line.height +
                            // baseTextSize + lineGap. This limits the shading after a tall gap.
                            if(multiBackground.top < multiBackground.bottom - line.height - baseTextSize - lineGap) {
                                multiBackground.top = multiBackground.bottom - line.height - baseTextSize - lineGap;
                            }
                            if(line.selected && !TextPager.isHeaderType(line.type)) {
                                p.setColor(gridColor);
                                c.drawRect(multiBackground, p);
                            }
                            multiBackground.top = multiBackground.bottom ;
                        }

                        if (canSelect) {
                            if (i == startLine2) {
                                // On the start line, the selection ends at the last non-space
                                // character, which is line.length - 1 - trailingSpaces. When the
                                // selection starts and ends on the same line, it ends at
                                // lastTouchIndex instead. charOffsets[k + 1] gives the right edge
                                // of character k.
                                lineIndex2 = line.length;
                                rect.top = line.top;
                                rect.bottom = y + ascent + 2;
                                widths = layout.getLineOffsets(line, xPos, y);
                                rect.left = line.charOffsets[leftHandle] + xPos;
                                lineIndex2 -= 1;
                                lineIndex2 -= line.trailingSpaces;
                                if(startLine2 == endLine2)
                                    lineIndex2 = lastTouchIndex;
                                rect.right = line.charOffsets[lineIndex2 + 1] + xPos;


                                if(forceSettle) {
                                    // maintain left and top handle bound within page
                                    startHandle.setBounds((int) rect.left - startHandle.getIntrinsicWidth() / 2,
                                            (int) rect.top - startHandle.getIntrinsicHeight(),
                                            (int) rect.left + startHandle.getIntrinsicWidth() / 2,
                                            (int) rect.top);
                                    Rect r = startHandle.getBounds();
                                    // The start handle may overhang the left edge by at most 16dp
                                    // and must not sit above the top of the text area. Shifting
                                    // the bounds Rect in place moves the drawable.
                                    if(r.left < -DensityUtil.dpToPx(getContext(), 16.0F)) {
                                        r.offset(-(DensityUtil.dpToPx(getContext(), 16.0F) + r.left), 0);
                                    }
                                    if(r.bottom < topMargin + headerHeight + topOffset) {
                                        r.offset(0, topMargin + headerHeight + topOffset - r.bottom);
                                    }

                                    if(startLine2 == endLine2) {
                                        // maintain right and bottom handle bound within page
                                        endHandle.setBounds((int) rect.right - endHandle.getIntrinsicWidth() / 2,
                                                (int) rect.bottom,
                                                (int) rect.right + endHandle.getIntrinsicWidth() / 2,
                                                (int) rect.bottom + endHandle.getIntrinsicHeight());
                                        Rect r2 = endHandle.getBounds();
                                        // The end handle is kept within 16dp to the right of
                                        // baseRow and pushed up so it does not start below the
                                        // bottom margin and inset.
                                        if(r2.right > baseRow + DensityUtil.dpToPx(getContext(), 16.0F)) {
                                            r2.offset(baseRow + DensityUtil.dpToPx(getContext(), 16.0F) - r2.right, 0);
                                        }
                                        if(r2.top > viewHeight - bottomMargin2 - bottomInset) {
                                            r2.offset(0, viewHeight - bottomMargin2 - bottomInset - r2.top);
                                        }
                                    }

                                    // handleBounds collects the horizontal extent of the whole
                                    // selection across its lines. Its top and bottom are filled in
                                    // after the loop, from the handles.
                                    handleBounds.left = rect.left;
                                    handleBounds.right = rect.right;
                                }

                                cursorRect.set(rect);

                                    // The selected line is drawn in three runs with different
                                    // colours. Selected text uses normalColor over the
                                    // highlightSelectedColor rectangle.
                                    p.setColor(highlightSelectedColor);
                                    c.drawRect(rect, p);
                                    if (line.isCursorLine()) {
                                        p.setColor(highlightColor);
                                    } else {
                                        p.setColor(line.isHighlighted() ? activeColor : textColor);
                                    }
                                    c.drawPosText(line.text.substring(0, leftHandle), widths, p); // 绘制选中框之前的文字
                                    if (underlines) {
                                        p.setPathEffect(underlineEffect);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.moveTo(line.charOffsets[line.startIndex] + xPos, y + ascent);
                                        linePath.lineTo(line.charOffsets[leftHandle] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setPathEffect(null);
                                        p.setStyle(Paint.Style.FILL);
                                    }
                                    p.setColor(normalColor);
                                    // getLineOffsets returns interleaved x,y pairs, two floats per
                                    // character, hence the shift by 1. Shifting the array left by
                                    // leftHandle pairs lines up the positions with the substring
                                    // that starts at leftHandle.
                                    System.arraycopy(widths, leftHandle << 1, widths, 0, line.length << 1);
                                    c.drawPosText(line.text.substring(leftHandle, lineIndex2 + 1), widths, p); // 绘制选中部分的文字
                                    if (underlines) {
                                        p.setPathEffect(underlineEffect);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.rewind();
                                        linePath.moveTo(line.charOffsets[leftHandle] + xPos, y + ascent);
                                        linePath.lineTo(line.charOffsets[lineIndex2 + 1] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setPathEffect(null);
                                        p.setStyle(Paint.Style.FILL);
                                    }
                                    if (line.isCursorLine())
                                        p.setColor(highlightColor);
                                    else
                                        p.setColor(line.isHighlighted() ? activeColor : textColor);
                                    // This shift is relative to the array already shifted by
                                    // leftHandle, so it advances by (lineIndex2 + 1 - leftHandle)
                                    // pairs to reach the text after the selection.
                                    System.arraycopy(widths, ((lineIndex2 + 1 - leftHandle) << 1), widths, 0, line.length << 1);
                                    c.drawPosText(line.text.substring(lineIndex2 + 1), widths, p); // 绘制选中部分之后的文字
                                    if (underlines) {
                                        p.setPathEffect(underlineEffect);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.rewind();
                                        linePath.moveTo(line.charOffsets[lineIndex2 + 1] + xPos, y + ascent);
                                        linePath.lineTo(line.charOffsets[line.length - line.trailingSpaces] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setPathEffect(null);
                                    }
                                    // The paragraph mark is a thicker underline from markStart to
                                    // markEnd, coloured by line.colorIndex, and it overrides the
                                    // style underline colour. The stroke width is saved and
                                    // restored because the paint is shared.
                                    if(paragraphUnderline) {
                                        linePath.rewind();
                                        float tempWidth = p.getStrokeWidth(); //暂存
                                        p.setStrokeWidth(lineWidth);
                                        p.setColor(activeColors[line.colorIndex]);
                                        p.setStyle(Paint.Style.STROKE);
                                        linePath.moveTo(line.charOffsets[line.markStart] + xPos, y + ascent);
                                        linePath.lineTo(line.charOffsets[line.markEnd + 1] + xPos, y + ascent);
                                        c.drawPath(linePath, p);
                                        p.setStrokeWidth(tempWidth);
                                        // The note icon is centred on the mark line just past
                                        // markEnd and shifted left if it would cross the right
                                        // edge of the view. Its bounds are queued and drawn after
                                        // all text, so text never covers it.
                                        if(line.hasNote()) {
                                            int ex = (int) (line.charOffsets[line.markEnd + 1] + xPos - 3.0f);
                                            int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                            Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                            if(bounds.right > viewWidth) {
                                                bounds.offset(viewWidth - bounds.right, 0);
                                            }
                                            EditAction editAction = new EditAction();
                                            editAction.id = line.noteId;
                                            editAction.bounds = bounds;
                                            events.add(editAction);
                                        }

                                    }

                            } else if (i > startLine2 && i < endLine2) {
                                // Middle lines are fully selected. rect continues from the
                                // previous line's bottom, overlapping by 1px so no seam shows
                                // between the stacked highlight bands.
                                rect.top = rect.bottom - 1;
                                rect.bottom = y + ascent + 2;

                                widths = layout.getLineOffsets(line, xPos, y);
                                rect.left = line.charOffsets[line.startIndex] + xPos;
                                rect.right = line.charOffsets[line.length - line.trailingSpaces] + xPos;

                                if(forceSettle) {
                                    if(handleBounds.left > rect.left) {
                                        handleBounds.left = rect.left;
                                    }
                                    if(handleBounds.right < rect.right) {
                                        handleBounds.right = rect.right;
                                    }
                                }
                                p.setColor(highlightSelectedColor);
                                c.drawRect(rect, p);
                                p.setColor(normalColor);
                                c.drawPosText(line.text, widths, p); // 绘制选中部分的文字
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charOffsets[line.startIndex] + xPos, y + ascent);
                                    linePath.lineTo(line.charOffsets[line.length - line.trailingSpaces] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                }
                                if(paragraphUnderline) {
                                    linePath.rewind();
                                    float tempWidth = p.getStrokeWidth(); //暂存
                                    p.setStrokeWidth(lineWidth);
                                    p.setColor(activeColors[line.colorIndex]);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charOffsets[line.markStart] + xPos, y + ascent);
                                    linePath.lineTo(line.charOffsets[line.markEnd + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setStrokeWidth(tempWidth);
                                    if (line.hasNote()) {
                                        int ex = (int) (line.charOffsets[line.markEnd + 1] + xPos - 3.0f);
                                        int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight() / 2);
                                        Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                        if (bounds.right > viewWidth) {
                                            bounds.offset(viewWidth - bounds.right, 0);
                                        }
                                        EditAction editAction = new EditAction();
                                        editAction.id = line.noteId;
                                        editAction.bounds = bounds;
                                        events.add(editAction);
                                    }
                                }

                            } else if (i == endLine2) {
                                rect.top = rect.bottom - 1;
                                rect.bottom = y + ascent + 2;
                                widths = layout.getLineOffsets(line, xPos, y);
                                rect.left = line.charOffsets[line.startIndex] + xPos;
                                // On the end line the selection covers the line start through
                                // lastTouchIndex, and the rest of the line is drawn in the normal
                                // text colour.
                                rect.right = line.charOffsets[lastTouchIndex + 1] + xPos;


                                if(forceSettle) {
                                    // maintain right and bottom handle bound within page
                                    endHandle.setBounds((int) rect.right - endHandle.getIntrinsicWidth() / 2,
                                            (int) rect.bottom,
                                            (int) rect.right + endHandle.getIntrinsicWidth() / 2,
                                            (int) rect.bottom + endHandle.getIntrinsicHeight());
                                    Rect r2 = endHandle.getBounds();
                                    if(r2.right > baseRow + DensityUtil.dpToPx(getContext(), 16.0F)) {
                                        r2.offset(baseRow + DensityUtil.dpToPx(getContext(), 16.0F) - r2.right, 0);
                                    }
                                    if(r2.top > viewHeight - bottomMargin2 - bottomInset) {
                                        r2.offset(0, viewHeight - bottomMargin2 - bottomInset- r2.top);
                                    }

                                    if(handleBounds.right < rect.right) {
                                        handleBounds.right = rect.right;
                                    }
                                }

                                selectionRect.set(rect);
                                p.setColor(highlightSelectedColor);
                                c.drawRect(rect, p);
                                p.setColor(normalColor);
                                c.drawPosText(line.text.substring(0, lastTouchIndex + 1), widths, p);
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charOffsets[line.startIndex] + xPos, y + ascent);
                                    linePath.lineTo(line.charOffsets[lastTouchIndex + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                    p.setStyle(Paint.Style.FILL);
                                }
                                if (line.isCursorLine())
                                    p.setColor(highlightColor);
                                else
                                    p.setColor(line.isHighlighted() ? activeColor : textColor);
                                // The positions are shifted so that pair 0 matches character
                                // lastTouchIndex + 1, the first character of the unselected tail.
                                System.arraycopy(widths, ((lastTouchIndex + 1) << 1), widths, 0, line.length << 1);
                                c.drawPosText(line.text.substring(lastTouchIndex + 1), widths, p);
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.rewind();
                                    linePath.moveTo(line.charOffsets[lastTouchIndex + 1] + xPos, y + ascent);
                                    linePath.lineTo(line.charOffsets[line.length - line.trailingSpaces] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                }
                                if(paragraphUnderline) {
                                    linePath.rewind();
                                    float tempWidth = p.getStrokeWidth(); //暂存
                                    p.setStrokeWidth(lineWidth);
                                    p.setColor(activeColors[line.colorIndex]);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charOffsets[line.markStart] + xPos, y + ascent);
                                    linePath.lineTo(line.charOffsets[line.markEnd + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setStrokeWidth(tempWidth);
                                    if(line.hasNote()) {
                                        int ex = (int) (line.charOffsets[line.markEnd + 1] + xPos - 3.0f);
                                        int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                        Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                        if(bounds.right > viewWidth) {
                                            bounds.offset(viewWidth - bounds.right, 0);
                                        }
                                        EditAction editAction = new EditAction();
                                        editAction.id = line.noteId;
                                        editAction.bounds = bounds;
                                        events.add(editAction);
                                    }

                                }


                            } else {  //没选中的也集合在一起
                                if (line.isCursorLine())
                                    p.setColor(highlightColor);
                                else
                                    p.setColor(line.isHighlighted() ? activeColor : textColor);
                                widths = layout.getLineOffsets(line, xPos, y);
                                c.drawPosText(line.text, widths, p);
                                if (underlines) {
                                    p.setPathEffect(underlineEffect);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charOffsets[line.startIndex] + xPos, y + ascent);
                                    linePath.lineTo(line.charOffsets[line.length - line.trailingSpaces] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setPathEffect(null);
                                }
                                if(paragraphUnderline) {
                                    linePath.rewind();
                                    float tempWidth = p.getStrokeWidth(); //暂存
                                    p.setStrokeWidth(lineWidth);
                                    p.setColor(activeColors[line.colorIndex]);
                                    p.setStyle(Paint.Style.STROKE);
                                    linePath.moveTo(line.charOffsets[line.markStart] + xPos, y + ascent);
                                    linePath.lineTo(line.charOffsets[line.markEnd + 1] + xPos, y + ascent);
                                    c.drawPath(linePath, p);
                                    p.setStrokeWidth(tempWidth);
                                    if(line.hasNote()) {
                                        int ex = (int) (line.charOffsets[line.markEnd + 1] + xPos - 3.0f);
                                        int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                        Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                        if(bounds.right > viewWidth) {
                                            bounds.offset(viewWidth - bounds.right, 0);
                                        }
                                        EditAction editAction = new EditAction();
                                        editAction.id = line.noteId;
                                        editAction.bounds = bounds;
                                        events.add(editAction);
                                    }

                                }
                            }
                        } else {
                            if (line.isCursorLine())
                                p.setColor(highlightColor);
                            else
                                p.setColor(line.isHighlighted() ? activeColor : textColor);
                            widths = layout.getLineOffsets(line, xPos, y);
                            c.drawPosText(line.text, widths, p);
                            if (underlines) {
                                p.setPathEffect(underlineEffect);
                                p.setStyle(Paint.Style.STROKE);
                                linePath.moveTo(line.charOffsets[line.startIndex] + xPos, y + ascent);
                                linePath.lineTo(line.charOffsets[line.length - line.trailingSpaces] + xPos, y + ascent);
                                c.drawPath(linePath, p);
                                p.setPathEffect(null);
                            }
                            if(paragraphUnderline) {
                                linePath.rewind();
                                float tempWidth = p.getStrokeWidth(); //暂存
                                p.setStrokeWidth(lineWidth);
                                p.setColor(activeColors[line.colorIndex]);
                                p.setStyle(Paint.Style.STROKE);
                                linePath.moveTo(line.charOffsets[line.markStart] + xPos, y + ascent);
                                linePath.lineTo(line.charOffsets[line.markEnd + 1] + xPos, y + ascent);
                                c.drawPath(linePath, p);
                                p.setStrokeWidth(tempWidth);
                                if(line.hasNote()) {
                                    int ex = (int) (line.charOffsets[line.markEnd + 1] + xPos - 3.0f);
                                    int ey = (int) (y + ascent + lineWidth / 2.0f - currentBackground.getIntrinsicHeight()/2);
                                    Rect bounds = new Rect(ex, ey, ex + currentBackground.getIntrinsicWidth(), ey + currentBackground.getIntrinsicHeight());
                                    if(bounds.right > viewWidth) {
                                        bounds.offset(viewWidth - bounds.right, 0);
                                    }
                                    EditAction editAction = new EditAction();
                                    editAction.id = line.noteId;
                                    editAction.bounds = bounds;
                                    events.add(editAction);
                                }

                            }
                        }

                    }
                }

                // Icons are drawn after the loop so that they sit above every line's text and
                // shading. The same drawable is reused, so its bounds are set again for each icon.
                if(events.size() > 0) {
                    for(EditAction e : events) {
                        currentBackground.setBounds(e.bounds);
                        currentBackground.draw(c);
                    }
                }

                // If the loop ended before finding a paragraph start, the first line below the
                // page is checked. A wrapped continuation there points line2Base at the last
                // visible line. When the loop ran to the end, i equals lastVisibleLine + 1 at this
                // point.
                if (line2Base == -1 && (i < layout.lines.size() && layout.lines.get(i).isWrapped())) {
                    line2Base = i - 1;
                }

                // i is one past the last drawn line here. The listener is notified only when that
                // boundary changes, with negative infinity as the value.
                if (lastDrawnLine != i) {
                    lastDrawnLine = i;
                    if(pageListener != null) {
                        pageListener.setScale(Double.NEGATIVE_INFINITY);
                    }
                }

                setScrollDirection(line2Base);

                TextPager.flushBitmapCache();

            }

            drawLabels(c);

            // pendingRedraw is tracked for each buffer index, and it is set further below when a
            // handle sticks out past the right edge. As a result, the edge shadow is drawn on the
            // next render of this buffer and then cleared.
            if (pendingRedraw[bufferIndex]) {
                drawEdgeShadow(c);
                pendingRedraw[bufferIndex] = false;
            }

            // Handles whose bounds remain empty were not positioned this frame because their line
            // is off the page. In that case the selection's vertical extent falls back to the top
            // or bottom of the text area.
            if (canSelect && forceSettle) {
                // draw selection handles
                if(!startHandle.getBounds().isEmpty()) {
                    handleBounds.top = startHandle.getBounds().top;
                    startHandle.draw(c);

                    if(startHandle.getBounds().right > viewWidth) {
                      pendingRedraw[bufferIndex] = true;
                    }
                } else  handleBounds.top = topMargin + headerHeight + topOffset;

                if(!endHandle.getBounds().isEmpty()) {
                    handleBounds.bottom = endHandle.getBounds().bottom;
                    endHandle.draw(c);

                    if(endHandle.getBounds().right > viewWidth) {
                      pendingRedraw[bufferIndex] = true;
                    }
                } else  handleBounds.bottom = viewHeight - bottomMargin2 - bottomInset;
            }

        }

    }


}
