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
import java.util.Stack;

/**
 * The view used to draw the pages of the reader onto a surface.
 */
public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = BookPageView.class.getName();


    private int topOffset = 0;

	private SurfaceHolder surfaceHolder;

    /**
	 * 屏幕背景图片
	 */
	Bitmap backgroundBitmap;
	public int viewWidth;
	public int viewHeight;
	public int baseRow;
	
	/**
	 * 正文内容区域两侧的边距
	 */
	public int horizontalMargin = 12;
	/**
	 * 页眉顶端的边距
	 */
	public int topMargin = 6;
	/**
	 * 页脚下端的边距
	 */
	public int bottomMargin2 = 10;
	
	public RectF cursorRect = new RectF();
	public RectF selectionRect = new RectF();
	
    float contentPadding;

    private int textColor = -16777216;
    private int backgroundColor = -1;
    private int highlightColor;
    private int activeColor;
    private int[] activeColors;
    /***** Grid color is the color for the rectangle around a highlighted text section. *****/
    private int gridColor = -1329281852;
    /***** Underline:  0=None, 1=Dot, 2=Dash, 3=Dash-Dot, 4=Solid Line, 5=Box (selection) *****/
    private int underlineStyle = 0;
    
    private Path linePath = new Path();
    private PathEffect dashEffect = new DashPathEffect(new float[] {8, 5, 8, 5}, 1);
    private PathEffect dotEffect = new DashPathEffect(new float[] {2, 5, 2, 5}, 1);
    private PathEffect dashDotEffect = new DashPathEffect(new float[] {2, 5, 20, 5, 2}, 1);

    private TextPager layout;
    private boolean forceSettle = false;
    private int lastTouchIndex = -1;
    private int leftHandle = -1;
    private List<EditAction> events = new ArrayList<EditAction>();

    private Drawable startHandle = null;
    private Drawable endHandle = null;
    private RectF selectionBounds = null;

    public int linesPerPage;
    private float lineGap;
    private int paragraphSpacing;
    private int lineDescent;

	private boolean cursorOnLine = false;
	private int baseTextSize;
	private int expandedRowHeight;
	
	private Drawable currentBackground;
	
	private int footerColor;

	private float animationProgress;

    private float scrollOffset;
    private float dragOffset;

    private int bottomInset;
    private int headerHeight;

    private CursorState currentCursor = new CursorState();
    private boolean firstDraw = true;
    private int selectionStartLine = -1;
    private int selectionEndLine = -1;

    private int dragRow = -1;

    private boolean[] pendingRedraw = new boolean[3];
    private Rect drawBounds = new Rect();

    int bufferIndex = 0;
    private Canvas[] pageCanvases;
    private Canvas bufferCanvas;

    private Matrix bitmapMatrix = null;
    
    ViewController pageListener;
    private Stack<CursorState> cursorStack = new Stack<CursorState>();
    
    
    /**
     * Renders one page. With fromBuffer true it draws into the off-screen page canvas at
     * bufferIndex; otherwise it locks the surface canvas and must post it at the end. Only the
     * surface path sets firstDraw to false.
     */
    private void drawFrame(boolean fromBuffer) {
        Canvas canvas;
        if (fromBuffer) {
            canvas = pageCanvases[this.bufferIndex];
        } else {
            canvas = surfaceHolder.lockCanvas();
        }
        // lockCanvas returns null when the surface is not available, so the frame is skipped.
        // Nothing in events, the selection state or dragRow changes in that case.
        if (canvas == null) {
            return;
        }
    	// The background is clipped to drawBounds inside its own save/restore, so the clip does
    	// not limit the text drawn later.
    	canvas.save();
        canvas.clipRect(drawBounds);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(this.backgroundBitmap, null, drawBounds, null);
        } else {
        	canvas.drawColor(backgroundColor);
        }
        canvas.restore();
        // Icon hit areas are rebuilt on every frame. Entries from an earlier frame must not
        // survive, or taps would hit icons that are no longer drawn.
        events.clear();
        boolean selecting = false;
        if (!layout.lines.isEmpty()) {
        	// A value of -1 matches no row, so with no selection every line falls through to the
        	// plain drawing branch.
        	int selectionStart = -1;
        	int selectionEnd = -1;
        	float underlineWidth = ScreenUtils.dp(2.0F);
            RectF highlightRect = null;
            // A selection is drawn only when both leftHandle and lastTouchIndex are set. Either
            // one being -1 means nothing is selected.
            if (leftHandle != -1 && lastTouchIndex != -1) {
                selecting = true;
                highlightRect = new RectF();
                highlightRect.left = horizontalMargin;
                highlightRect.top = topMargin + headerHeight + topOffset;
                highlightRect.right = viewWidth - horizontalMargin;
                highlightRect.bottom = highlightRect.top;
                // While forceSettle is set, the handle and selection bounds are recomputed from
                // scratch on this frame. They are grown again line by line below.
                if (forceSettle) {
                    if (selectionBounds == null) {
                        selectionBounds = new RectF();
                    }
                    selectionBounds.setEmpty();
                    cursorRect.setEmpty();
                    selectionRect.setEmpty();
                }
            }
            float lineSpacing = lineGap;
            int selectedTextColor;
            int selectionColor;
            if (CurlSettings.nightMode) {
                selectedTextColor = -8937294;
                selectionColor = -13026238;
            } else {
                selectedTextColor = -2036225;
                selectionColor = -16749900;
            }
            canvas.save();
        	// Text is clipped to the band between the header and the footer, so a line that only
        	// partly fits is cut off instead of running into the footer.
        	canvas.clipRect(0, topMargin + headerHeight + topOffset, viewWidth, viewHeight - bottomInset - bottomMargin2);
            applyPendingScroll();
            if (!cursorStack.isEmpty()) {
            	cursorStack.clear();
            }
            if (selecting) {
            	// Under forceSettle the selection rows are already absolute line indices.
            	// Otherwise they are relative to the first line on the page and are shifted by
            	// firstLine.
            	if (forceSettle) {
            		selectionStart = selectionStartLine;
            		selectionEnd = selectionEndLine;
            	}
            	else {
            		selectionStart = selectionStartLine + currentCursor.firstLine;
            		selectionEnd = selectionEndLine + currentCursor.firstLine;
            	}
            }
 			int newStartRow = -1;
            int bottom = viewHeight - bottomInset - bottomMargin2;
            float yOffset = topMargin + headerHeight + topOffset + contentPadding;
            float xOffset = horizontalMargin;
            int row = currentCursor.firstLine;
            int lineCount = layout.lines.size();
            float fontD = layout.getPaint((byte)0).descent();
            // textTop is derived from the base paint descent, with a floor of 4 when the descent
            // is 8 or less. For example, baseTextSize 40 with descent 10 gives (40 - 5) / 2 =
            // 17.5; with descent 6 it gives (40 - 4) / 2 = 18.
            float textTop = (baseTextSize - (fontD > 8.0F ? fontD / 2.0F : 4.0F)) / 2.0F;
            // The box starts with zero height at the top of the text band. Each boxed line takes
            // its top from the previous line's bottom.
            RectF boxRect = new RectF(0, topMargin + headerHeight + topOffset, viewWidth, topMargin+headerHeight+topOffset);
            TextLine line;
			// The loop stops at the last line or when the next baseline would fall below the text
			// band. row then ends one past the last line drawn.
			while (row < lineCount && yOffset < bottom) {
                boolean lineUnderlined = false;
                boolean lineStyled = false;
                line = layout.lines.get(row);
                line.y = yOffset;
                if (row == currentCursor.firstLine) {
                	cursorOnLine = line.highlighted;
                }
				// Only the first match on the page counts: either a paragraph start, or the row
				// just before a section start (this case is skipped on the page's first row).
				if (newStartRow == -1) {
					if (line.isParagraphStart()) {
						newStartRow = row;
					}
					else if (line.startsSection() && row > currentCursor.firstLine) {
						newStartRow = row - 1;
					}
				}
                // Separator lines use the base paint in STROKE style. The paint is shared, so its
                // stroke width is saved and put back afterwards.
                if (line.type == '\'' && CurlSettings.showNoteSeparator) {
					// horizontal separator line
					yOffset += line.height;
					TextPaint lpt = layout.getPaint((byte)0);
                    // A separator that follows a note takes the active color; any other separator
                    // takes the footer color.
                    if (row > 0 && layout.lines.get(row-1).isNote()) {
                    	lpt.setColor(activeColor);
                    }
        			else {
                    	lpt.setColor(footerColor);
        			}
    				lpt.setStyle(Paint.Style.STROKE);
    				float oW = lpt.getStrokeWidth();
    				lpt.setStrokeWidth(2f);
    				linePath.rewind();
    				linePath.moveTo(xOffset, line.y+line.height / 2);
    				linePath.lineTo(line.width + xOffset+horizontalMargin/2, line.y+line.height / 2);
    				canvas.drawPath(linePath, lpt);
    				lpt.setStrokeWidth(oW);
    				if (selecting) {
                		highlightRect.bottom = yOffset + (line.expanded ? expandedRowHeight : baseTextSize);
                	}
                }
                else if (line.type == 10) {
                	// Image lines with zero height draw nothing and do not advance yOffset here.
                	if (line.height > 0) {
                    	if (bitmapMatrix == null) {
                    		bitmapMatrix = new Matrix();
                    	} else {
                    		bitmapMatrix.reset();
                    	}
                    	// Despite its name, cumulativeY holds the horizontal start of the image.
                    	float cumulativeY = xOffset + line.offsetX;
                    	float drawHeight = line.height;
                    	// The image under the cursor may be drawn at a different height than its
                    	// laid-out line height. The row still advances by line.height.
                    	if (row == currentCursor.imageLine) {
                        	drawHeight = currentCursor.imageHeight;
                    	}
                    	Bitmap bitmap = line.getBitmap();
                    	if (bitmap != null) {
                	    	// The bitmap is scaled to drawHeight and centred in the line width.
                	    	// For example, a 600x400 bitmap drawn at height 200 gives ratio 0.5
                	    	// and width 300, so it is shifted right by (line.width - 300) / 2.
                	    	float ratio = (float) drawHeight / (float) bitmap.getHeight();
                	    	float cumulativeX = ratio * (float) bitmap.getWidth();
                	    	cumulativeY += (line.width - cumulativeX) / 2;
                        	// Scale is applied before the translation so that the offset is in
                        	// screen pixels and is not itself scaled.
                        	bitmapMatrix.postScale(ratio, ratio);
                        	bitmapMatrix.postTranslate(cumulativeY, yOffset);
                        	canvas.drawBitmap(bitmap, bitmapMatrix, null);
                    	}
                    	yOffset+= line.height;
                    	if (selecting) {
                    		highlightRect.bottom = yOffset + (line.expanded ? expandedRowHeight: baseTextSize);
                    	}
                	}
                }
                else {
                	PathEffect effect = null;
                    TextPaint lpt = layout.getPaint(line.type);
                    // The descent of this line's paint places every underline, mark and highlight
                    // bottom for the line.
                    lineDescent = (int) lpt.descent();
                	lpt.setStrokeCap(Paint.Cap.ROUND);
                    if (line.hasMark()) {
                        lineStyled = true;
                    }
                    if (line.isLink()) {
                        lineUnderlined = true;
                    	linePath.rewind();
                    }
                    else if (underlineStyle > 0 && underlineStyle < 5) {
                        lineUnderlined = true;
                    	linePath.rewind();
                        // Styles 1 to 3 choose dot, dash or dash-dot. Style 4 leaves the effect
                        // null, which gives a solid line. Style 5 is the box and draws no
                        // underline.
                        effect = underlineStyle == 1 ? dotEffect : null;
        				if (underlineStyle == 2) {
        					effect = dashEffect;
        				}
        				else if (underlineStyle == 3) {
        					effect = dashDotEffect;
        				}
                    }
    				lpt.setStyle(Paint.Style.FILL);
                    yOffset += line.height;
                    // A note line gets an extra line height of space above it, but only the first
                    // note in a run of notes. A note that follows another note cancels the extra
                    // space again.
                    if (line.isNote()) {
                		yOffset += line.height;
                    	if (row > 0 && layout.lines.get(row-1).isNote()) {
                    		yOffset -= line.height;
                    	}
                    }
                    if (underlineStyle == 5) {
            	        // box selection
                    	boxRect.bottom = yOffset + fontD + textTop + lineSpacing / 3.0F;
                    	// The box top never rises more than one line height, one text size and one
                    	// line gap above its bottom. This keeps the first box from reaching up to
                    	// the top of the text band.
                    	if (boxRect.top  < boxRect.bottom - line.height - baseTextSize - lineSpacing) {
                    		boxRect.top = boxRect.bottom - line.height - baseTextSize - lineSpacing;
                    	}
						if (line.highlighted && !TextPager.isHeaderType(line.type)) {
                        	lpt.setColor(gridColor);
                        	canvas.drawRect(boxRect, lpt);
						}
                    	// The next line's box starts where this one ends, so boxes on consecutive
                    	// lines touch without gaps.
                    	boxRect.top = boxRect.bottom;
                    }
                    if (selecting) {
                        if (row == selectionStart) {
                            highlightRect.top = line.y;
                            highlightRect.bottom = lineDescent + yOffset + 2;
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            // save as left for first part of line
                            highlightRect.left = line.positions[leftHandle] + xOffset;

                            // Selection on the first row runs up to the last character before any
                            // trailing characters. When the selection lies on one row, it ends at
                            // lastTouchIndex instead.
                            int lastSel = line.length - 1 - line.trailingCount;
                            if (selectionStart == selectionEnd) {
                            	lastSel = lastTouchIndex;
                            }
                            highlightRect.right = line.positions[lastSel + 1] + xOffset;
                            if (forceSettle) {
                                startHandle.setBounds((int) highlightRect.left - startHandle.getIntrinsicWidth() / 2,
                                        (int) highlightRect.top -
                                                startHandle.getIntrinsicHeight(), (int) highlightRect.left +
                                        startHandle.getIntrinsicWidth() / 2, (int) highlightRect.top);
                                Rect bounds = startHandle.getBounds();
                                // The start handle may stick out at most 16dp past the left edge,
                                // and it is pushed down so that it never sits above the text band.
                                if (bounds.left < -ScreenUtils.dpToPx(getContext(), 16)) {
                                	bounds.offset(-(ScreenUtils.dpToPx(getContext(), 16) + bounds.left), 0);
                                }
                                if (bounds.bottom < topMargin + headerHeight + topOffset) {
                                	bounds.offset(0, topMargin + headerHeight + topOffset - bounds.bottom);
                                }
                                if (selectionStart == selectionEnd) {
                                    endHandle.setBounds((int) highlightRect.right - endHandle.getIntrinsicWidth() / 2,
                                            (int) highlightRect.bottom, (int) highlightRect.right +
                                            endHandle.getIntrinsicWidth() / 2, (int) highlightRect.bottom +
                                            endHandle.getIntrinsicHeight());
                                    bounds = endHandle.getBounds();
                                    // The end handle may reach at most 16dp past baseRow, and it
                                    // is lifted so that it never starts below the footer margin.
                                    if (bounds.right > baseRow + ScreenUtils.dpToPx(getContext(), 16)) {
                                    	bounds.offset(baseRow + ScreenUtils.dpToPx(getContext(), 16)-bounds.right, 0);
                                    }
                                    if (bounds.top > viewHeight - bottomMargin2 - bottomInset) {
                                    	bounds.offset(0, viewHeight-bottomMargin2 - bottomInset - bounds.top);
                                    }
                                }
                                selectionBounds.left = highlightRect.left;
                                selectionBounds.right = highlightRect.right;
                            }
                        	cursorRect.set(highlightRect);
                            lpt.setColor(selectionColor);
                            canvas.drawRect(highlightRect, lpt);
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isNote() ? activeColor : textColor);
                            }
                            // The line is drawn in three runs: text before the selection, the
                            // selected text, and text after it. Each run gets its own color.
                            canvas.drawPosText(line.text.substring(0, leftHandle), spQ, lpt);

                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.startIndex] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[leftHandle] + xOffset, (lineDescent + yOffset));
                                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
                				lpt.setStyle(Paint.Style.FILL);
                            }
                            lpt.setColor(selectedTextColor);
                            // spQ holds x,y pairs, hence the factor of 2. Shifting the array left
                            // puts the first selected glyph's position at index 0 for the
                            // substring draw.
                            System.arraycopy(spQ, leftHandle * 2, spQ, 0, line.length * 2);
                            canvas.drawPosText(line.text.substring(leftHandle, lastSel + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.rewind();
            					linePath.moveTo(line.positions[leftHandle] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[lastSel + 1] + xOffset, (lineDescent + yOffset));
                                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
                				lpt.setStyle(Paint.Style.FILL);
            				}
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isNote() ? activeColor : textColor);
                            }
                            // The array was already shifted by leftHandle, so this shift counts
                            // only from there, lastSel + 1 - leftHandle. Together the two shifts
                            // move the array past lastSel.
                            System.arraycopy(spQ, (lastSel + 1 - leftHandle) * 2, spQ, 0, line.length * 2);
                            canvas.drawPosText(line.text.substring(lastSel + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.rewind();
            					linePath.moveTo(line.positions[lastSel + 1] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.length - line.trailingCount] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			// The mark underline uses a fixed 2dp width taken from
            	    			// activeColors[markColor]. The previous stroke width is put back
            	    			// because the paint is shared across lines.
            	    			lpt.setColor(activeColors[line.markColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.markStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.markEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	// The icon is placed 3px before the end of the mark and
                                	// centred vertically on the underline. If it would cross the
                                	// right edge, it is pulled back inside the view.
                                	int addX = (int) ((line.positions[line.markEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	// Each icon's rectangle is recorded with its line index so
                                	// that taps can be matched to it. The icons themselves are
                                	// drawn after all text.
                                	EditAction modify = new EditAction();
                                	modify.lineIndex = line.lineIndex;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                        else if (row > selectionStart && row < selectionEnd) {
                            // A middle row's highlight starts 1px above the previous row's bottom,
                            // so consecutive highlights overlap instead of leaving a hairline gap.
                            highlightRect.top = highlightRect.bottom - 1;
                            highlightRect.bottom = lineDescent + yOffset + 2;
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            highlightRect.left = line.positions[line.startIndex] + xOffset;
                            highlightRect.right = line.positions[line.length - line.trailingCount] + xOffset;
                            // Middle rows only widen selectionBounds horizontally. Top and bottom
                            // are set from the handles after the loop.
                            if (forceSettle) {
                                if (selectionBounds.left > highlightRect.left) {
                                    selectionBounds.left = highlightRect.left;
                                }
                                if (selectionBounds.right < highlightRect.right) {
                                    selectionBounds.right = highlightRect.right;
                                }
                            }
                            lpt.setColor(selectionColor);
                            canvas.drawRect(highlightRect, lpt);
                            lpt.setColor(selectedTextColor);
                            canvas.drawPosText(line.text, spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.startIndex] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.length - line.trailingCount] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			lpt.setColor(activeColors[line.markColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.markStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.markEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
            	                
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	int addX = (int) ((line.positions[line.markEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	EditAction modify = new EditAction();
                                	modify.lineIndex = line.lineIndex;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                        else if (row == selectionEnd) {
                            highlightRect.top = highlightRect.bottom - 1;
                            highlightRect.bottom = lineDescent + yOffset + 2;
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            highlightRect.left = line.positions[line.startIndex] + xOffset;
                            // The last selected row is highlighted from the line start through
                            // lastTouchIndex inclusive.
                            highlightRect.right = line.positions[lastTouchIndex + 1] + xOffset;
                            if (forceSettle) {
                                endHandle.
                                        setBounds((int) highlightRect.right - endHandle.getIntrinsicWidth() / 2,
                                                (int) highlightRect.bottom, (int) highlightRect.right +
                                                        endHandle.getIntrinsicWidth() / 2, (int) highlightRect.bottom +
                                                        endHandle.getIntrinsicHeight());
                                Rect bounds = endHandle.getBounds();
                                if (bounds.right > baseRow + ScreenUtils.dpToPx(getContext(), 16)) {
                                bounds.offset(baseRow + ScreenUtils.dpToPx(getContext(), 16) - bounds.right, 0);
                                }
                                if (bounds.top > viewHeight - bottomMargin2 - bottomInset) {
                                	bounds.offset(0, viewHeight - bottomMargin2 - bottomInset - bounds.top);
                                }
                                if (selectionBounds.right < highlightRect.right) {
                                    selectionBounds.right = highlightRect.right;
                                }
                            }
                        	selectionRect.set(highlightRect);
                            lpt.setColor(selectionColor);
                            canvas.drawRect(highlightRect, lpt);
                            lpt.setColor(selectedTextColor);
                            canvas.drawPosText(line.text.substring(0, lastTouchIndex + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.startIndex] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[lastTouchIndex + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
                				lpt.setStyle(Paint.Style.FILL);
            				}
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isNote() ? activeColor : textColor);
                            }
                            // The shift starts at lastTouchIndex + 1 so that the rest of the line
                            // draws from the first glyph that is not selected.
                            System.arraycopy(spQ, (lastTouchIndex + 1) * 2, spQ, 0, line.length * 2);
                            canvas.drawPosText(line.text.substring(lastTouchIndex + 1), spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.rewind();
            					linePath.moveTo(line.positions[lastTouchIndex + 1] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.length - line.trailingCount] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			lpt.setColor(activeColors[line.markColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.markStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.markEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
            	                
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	int addX = (int) ((line.positions[line.markEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	EditAction modify = new EditAction();
                                	modify.lineIndex = line.lineIndex;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                        else {
                            if (line.isLink()) {
                                lpt.setColor(highlightColor);
                            } else {
                                lpt.setColor(line.isNote() ? activeColor : textColor);
                            }
                            float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                            canvas.drawPosText(line.text, spQ, lpt);
                            if (lineUnderlined) {
                            	lpt.setPathEffect(effect);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.startIndex] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.length - line.trailingCount] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
                                lpt.setPathEffect(null);
            				}
                            if (lineStyled) {
            					linePath.rewind();
            					float lw = lpt.getStrokeWidth();
            					lpt.setStrokeWidth(underlineWidth);
            	    			lpt.setColor(activeColors[line.markColor]);
            					lpt.setStyle(Paint.Style.STROKE);
            					linePath.moveTo(line.positions[line.markStart] + xOffset, (lineDescent + yOffset));
            					linePath.lineTo(line.positions[line.markEnd + 1] + xOffset, (lineDescent + yOffset));
            	                canvas.drawPath(linePath, lpt);
            	                lpt.setStrokeWidth(lw);
            	                
                                if (line.hasMarkIcon()) {
                                	float inset = 3f;
                                	int addX = (int) ((line.positions[line.markEnd + 1] + xOffset) - inset);
                                	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                                	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                                			currentBackground.getIntrinsicHeight() + addY);
                                	if (iconRect.right > viewWidth) {
                                		iconRect.offset(viewWidth - iconRect.right, 0);
                                	}
                                	EditAction modify = new EditAction();
                                	modify.lineIndex = line.lineIndex;
                                	modify.bounds = iconRect;
                                	events.add(modify);
                                }
            				}
                        }
                    }
                    else {
                        if (line.isLink()) {
                            lpt.setColor(highlightColor);
                        } else {
                            lpt.setColor(line.isNote() ? activeColor : textColor);
                        }
                        float[] spQ = layout.getLineOffsets(line, xOffset, yOffset);
                        canvas.drawPosText(line.text, spQ, lpt);
                        if (lineUnderlined) {
                        	lpt.setPathEffect(effect);
        					lpt.setStyle(Paint.Style.STROKE);
        					linePath.moveTo(line.positions[line.startIndex] + xOffset, (lineDescent + yOffset));
        					linePath.lineTo(line.positions[line.length - line.trailingCount] + xOffset, (lineDescent + yOffset));
        	                canvas.drawPath(linePath, lpt);
                            lpt.setPathEffect(null);
        				}
                        if (lineStyled) {
        					linePath.rewind();
        					float lw = lpt.getStrokeWidth();
        					lpt.setStrokeWidth(underlineWidth);
        	    			lpt.setColor(activeColors[line.markColor]);
        					lpt.setStyle(Paint.Style.STROKE);
        					linePath.moveTo(line.positions[line.markStart] + xOffset, (lineDescent + yOffset));
        					linePath.lineTo(line.positions[line.markEnd + 1] + xOffset, (lineDescent + yOffset));
        	                canvas.drawPath(linePath, lpt);
        	                lpt.setStrokeWidth(lw);
        	                
                            if (line.hasMarkIcon()) {
                            	float inset = 3f;
                            	int addX = (int) ((line.positions[line.markEnd + 1] + xOffset) - inset);
                            	int addY = (int) (lineDescent + yOffset + underlineWidth / 2 - currentBackground.getIntrinsicHeight() / 2);
                            	Rect iconRect = new Rect(addX, addY, currentBackground.getIntrinsicWidth() + addX,
                            			currentBackground.getIntrinsicHeight() + addY);
                            	if (iconRect.right > viewWidth) {
                            		iconRect.offset(viewWidth - iconRect.right, 0);
                            	}
                            	EditAction modify = new EditAction();
                            	modify.lineIndex = line.lineIndex;
                            	modify.bounds = iconRect;
                            	events.add(modify);
                            }
        				}
                    }
                }
				row++;
                // The row advances by paragraph spacing (only after a paragraph start), then the
                // normal or expanded row height, then the line gap. This is in addition to the
                // line.height already added.
                yOffset += (line.isParagraphStart() ? paragraphSpacing : 0) + (line.expanded ? expandedRowHeight: baseTextSize) + lineSpacing;
            }
		    // Icons are drawn after every line, inside the text clip, so they sit on top of text
		    // and highlights.
		    if (events.size() > 0) {
			    for (EditAction eMod: events) {
		    		currentBackground.setBounds(eMod.bounds);
		    		currentBackground.draw(canvas);
			    }
		    }
			canvas.restore();

			// lastLine is the last row whose drawing was started on this page, whether or not it
			// fitted entirely.
			currentCursor.lastLine = row - 1;
    		// If no start row was found on the page, a section starting on the next row makes the
    		// last drawn row count as the start.
    		if (newStartRow == -1 && row < lineCount) {
    			if (layout.lines.get(row).startsSection()) {
    				newStartRow = row - 1;
    			}
    		}
	    	// For buffered pages, a change in the row reached notifies the listener, using
	    	// negative infinity as the value. dragRow is updated either way.
	    	if (fromBuffer && dragRow != row) {
	    		dragRow = row;
	    		if (pageListener != null) {
            		pageListener.setScale(Double.NEGATIVE_INFINITY);
            	}
	    	}
	    	dragRow = row;
    		setScrollDirection(newStartRow);
    		// The bitmap cache is flushed only after a page that had lines to draw.
    		TextPager.flushBitmapCache();
        }
        drawLabels(canvas);
        if (!fromBuffer) {
            drawEdgeShadow(canvas);
        }
        else if (this.pendingRedraw[this.bufferIndex]) {
            drawEdgeShadow(canvas);
            this.pendingRedraw[this.bufferIndex] = false;
        }
        // The vertical bounds of the selection come from the handles. A handle with empty bounds,
        // meaning it is off this page, falls back to the top or bottom of the text band.
        if (selecting && forceSettle) {
            if (!startHandle.getBounds().isEmpty()) {
                selectionBounds.top = startHandle.getBounds().top;
                startHandle.draw(canvas);
                if (startHandle.getBounds().right > viewWidth) {
                    this.pendingRedraw[this.bufferIndex] = true;
                }
            }
	        else
	        {
                selectionBounds.top = topMargin + headerHeight + topOffset;
	        }
            if (!endHandle.getBounds().isEmpty()) {
                selectionBounds.bottom = endHandle.getBounds().bottom;
                endHandle.draw(canvas);
                if (endHandle.getBounds().right > viewWidth) {
                    this.pendingRedraw[this.bufferIndex] = true;
                }
            }
	        else
	        {
		        selectionBounds.bottom = viewHeight - bottomMargin2 - bottomInset;
	        }
        }
        // Only a locked surface canvas is posted. The buffer canvases are kept for reuse.
        if (!fromBuffer) {
            surfaceHolder.unlockCanvasAndPost(canvas);
            firstDraw = false;
        }
    }

}
