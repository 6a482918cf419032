package com.android.tools;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class BookPageView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener 
{
	private static final String TAG = BookPageView.class.getName();

	public int horizontalMargin = 12;
	PointF touchPoint = new PointF();
	boolean flipBackwards;
	
	int bufferIndex = 0;
	int previousBufferIndex = 0;
	
	private SurfaceHolder surfaceHolder;    
	Bitmap [] bitmapCache;
	
	GestureHandler curlRenderer;

	private int topOffset = 0;
	private int paddingTop;
	private int cachedLayoutWidth;
			
	private int leftEdge;
	private int bottomEdge;
		
	private StringBuilder labelBuilder = new StringBuilder(10);
	private TextPaint textPaint;
    private int footerColor;
	private int maxAlpha = 100;
	private int bottomInset;
	private int headerHeight;
	
	private Rect firstRect = new Rect();
	private Rect firstTailRect = new Rect();
	private Rect dirtyBounds = new Rect();
	private Rect footerRect = new Rect();
	
	private int defaultHeaderHeight;
	private float baselineY = 0;
    private int buttonSize;
    private float accumulator;
    
    private String lastText = "";
    private String displayText = "";
    private String errorText = "";
	private BookInfo bookInfo = new BookInfo();
	
	private int direction = 2;
	
	private String fixedText;
	private float anchor;
	private float anchorOffset;
	float currentOffset;
	public int pageIndex;
	private float displayTextWidth;
	private boolean isScrolling;
	public boolean atEnd;
	
	
	public int viewWidth;
	public int viewHeight;
	
	private int contentHeight;
	
	PageListener pageListener;
	
	private void drawLabels(Canvas canvas) 
	{		
		textPaint.setPathEffect(null);
		textPaint.setStyle(Paint.Style.FILL);
		
		if(headerHeight > 0)
		{
			// The button geometry is computed only once, while firstRect is still empty. Later
			// frames only move it sideways with offsetTo. If the header size changes, firstRect
			// must be set empty again.
			if (firstRect.isEmpty())
			{
				textPaint.setTextSize(paddingTop);
				
				FontMetrics fontMetrics = textPaint.getFontMetrics();
				// Centers the text vertically in the header. For example, with defaultHeaderHeight
				// 40, fontMetrics.top -15 and fontMetrics.bottom 5, the text is 20 high and
				// textHeightDiff is 20. baselineY is then topOffset+25, so the glyphs span
				// topOffset+10 to topOffset+30.
				float textHeightDiff = defaultHeaderHeight - (fontMetrics.bottom - fontMetrics.top);
				baselineY = topOffset + defaultHeaderHeight - textHeightDiff/2 - fontMetrics.bottom;
							
				// firstRect is centered vertically in the header, nudged down by 2, and is twice
				// as wide as it is tall.
				firstRect.top = topOffset + (defaultHeaderHeight - buttonSize)/2 + 2;
				firstRect.bottom = firstRect.top + buttonSize;
				firstRect.left = horizontalMargin + 1;
				firstRect.right = firstRect.left + buttonSize*2;
				
				// The tail is a narrow tab on the right side of firstRect. It is half its height
				// and as wide as a tenth of its width. For example, with buttonSize 20 the box is
				// 40x20 and the tail is 4x10.
				firstTailRect.set(firstRect);
				firstTailRect.inset(0, firstRect.height()/4);
				firstTailRect.offset(firstRect.width()/10, 0);
				firstTailRect.left = firstRect.right;
				
			}
			
			textPaint.setColor(footerColor);
						
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.LEFT);
			
			// The label in each corner is chosen by a slot code. Unrecognized codes draw nothing.
			switch(EditorSettings.labelStyle.topLeft)
			{
				case 0:
				{
					canvas.drawText(errorText, horizontalMargin, baselineY, textPaint);
					break;
				}
				case 3:
				{
					canvas.drawText(fixedText, horizontalMargin, baselineY, textPaint);
					break;
				}
				case 4:
				{
					canvas.drawText(labelBuilder.toString(), horizontalMargin, baselineY, textPaint);
					break;
				}
				case 2:
				{
					// The same rect pair is used by both header corners, so it is moved into place
					// before each draw.
					firstRect.offsetTo(horizontalMargin + 1, firstRect.top);
					firstTailRect.offsetTo(firstRect.right, firstTailRect.top);
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(firstTailRect, textPaint);
					canvas.drawRect(firstRect, textPaint);

					textPaint.setStyle(Paint.Style.FILL);
			
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					// maxAlpha is drawn centered in the box at the smaller size leftEdge. It is
					// raised by a third of the size difference so it sits level with the label
					// text.
					canvas.drawText(String.valueOf(maxAlpha), (firstRect.left + firstRect.right)/2 - 1, baselineY + 1 - ((paddingTop - leftEdge)/3), textPaint);
					break;
				}
				default:
					break;
				case 1:
					canvas.drawText(lastText, horizontalMargin, baselineY, textPaint);					
					break;
			}
			
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.RIGHT);
			switch(EditorSettings.labelStyle.topRight)
			{
				case 0:
				{
					canvas.drawText(errorText, viewWidth - horizontalMargin, baselineY, textPaint);
					break;
				}
				case 3:
				{
					canvas.drawText(fixedText, viewWidth - horizontalMargin, baselineY, textPaint);
					break;
				}
				case 4:
				{
					canvas.drawText(labelBuilder.toString(), viewWidth - horizontalMargin, baselineY, textPaint);
					break;
				}
				case 2:
				{
					firstRect.offsetTo(viewWidth - horizontalMargin - firstRect.width() - firstTailRect.width(), firstRect.top);
					firstTailRect.offsetTo(firstRect.right, firstTailRect.top);
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(firstTailRect, textPaint);
					canvas.drawRect(firstRect, textPaint);
					
					textPaint.setStyle(Paint.Style.FILL);
					
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					canvas.drawText(String.valueOf(maxAlpha), (firstRect.left + firstRect.right)/2 - 1, baselineY + 1 - ((paddingTop - leftEdge)/3), textPaint);
					break;
				}
				default:
					break;
				case 1:
					canvas.drawText(lastText, viewWidth - horizontalMargin, baselineY, textPaint);
					break;
			}
		}
		
		if(bottomInset > 0)
		{
			// Same lazy setup as the header, but placed in the bottom strip of height bottomEdge.
			// accumulator becomes the shared baseline for every footer label.
			if (dirtyBounds.isEmpty())
			{
				dirtyBounds.top = viewHeight - bottomEdge + (bottomEdge - buttonSize)/2 + 2;
				dirtyBounds.bottom = dirtyBounds.top + buttonSize;
				dirtyBounds.left = horizontalMargin + 1;
				dirtyBounds.right = dirtyBounds.left + buttonSize*2;
				
				footerRect.set(dirtyBounds);
				footerRect.inset(0, dirtyBounds.height()/4);
				footerRect.offset(dirtyBounds.width()/10, 0);
				footerRect.left = dirtyBounds.right;
				
				accumulator = dirtyBounds.centerY() + paddingTop/2;
			}
			
			textPaint.setColor(footerColor);
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.LEFT);
			
			// Footer slots have no branches for codes 0 and 1, so those codes draw nothing here.
			switch(EditorSettings.labelStyle.bottomLeft)
			{
				case 2:
				{
					dirtyBounds.offsetTo(horizontalMargin + 1, dirtyBounds.top);
					
					footerRect.offsetTo(dirtyBounds.right, footerRect.top);		
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(footerRect, textPaint);
					canvas.drawRect(dirtyBounds, textPaint);
					
					textPaint.setStyle(Paint.Style.FILL);
					
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					canvas.drawText(String.valueOf(maxAlpha), (dirtyBounds.left + dirtyBounds.right)/2 - 1, accumulator - ((paddingTop - leftEdge)/2) - (leftEdge/10), textPaint);
					break;
				}
				case 4:
				{					
					canvas.drawText(labelBuilder.toString(), horizontalMargin, accumulator, textPaint);
					break;
				}
				case 3:
					canvas.drawText(fixedText, horizontalMargin, accumulator, textPaint);
					break;
			}
			
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.CENTER);
			// While scrolling with clockMode 2, the center slot shows a countdown instead.
			// contentHeight is used as the color here, and footerColor is restored afterwards for
			// the right slot.
			if(isScrolling && (EditorSettings.clockMode == 2))
			{
				textPaint.setColor(contentHeight);
				canvas.drawText(String.format("倒计时: %02d", cachedLayoutWidth), viewWidth/2, accumulator, textPaint);
				textPaint.setColor(footerColor);
			}
			else
			{
				switch(EditorSettings.labelStyle.bottomCenter)
				{
					case 2:
					{
						// The box and tail are centered together. Their total width is dirtyBounds
						// plus footerRect.
						dirtyBounds.offsetTo((viewWidth - dirtyBounds.width() - footerRect.width())/2, dirtyBounds.top);
						
						footerRect.offsetTo(dirtyBounds.right, footerRect.top);
						
						textPaint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(footerRect, textPaint);
						canvas.drawRect(dirtyBounds, textPaint);
						
						textPaint.setStyle(Paint.Style.FILL);
						
						textPaint.setTextAlign(Align.CENTER);
						textPaint.setTextSize(leftEdge);
						canvas.drawText(String.valueOf(maxAlpha), (dirtyBounds.left + dirtyBounds.right)/2 - 1, accumulator - ((paddingTop - leftEdge)/2) - (leftEdge/10), textPaint);
						break;
					}
					case 4:
						canvas.drawText(labelBuilder.toString(), viewWidth/2, accumulator, textPaint);
						break;
					case 3:
						canvas.drawText(fixedText, viewWidth/2, accumulator, textPaint);
						break;
				}
			}
			
			textPaint.setTextSize(paddingTop);
			textPaint.setTextAlign(Align.RIGHT);
			switch(EditorSettings.labelStyle.bottomRight)
			{
				case 2:
				{
					dirtyBounds.offsetTo(viewWidth - horizontalMargin - dirtyBounds.width() - footerRect.width(), dirtyBounds.top);
					footerRect.offsetTo(dirtyBounds.right, footerRect.top);
					
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(footerRect, textPaint);
					canvas.drawRect(dirtyBounds, textPaint);
					
					textPaint.setStyle(Paint.Style.FILL);
					
					textPaint.setTextAlign(Align.CENTER);
					textPaint.setTextSize(leftEdge);
					canvas.drawText(String.valueOf(maxAlpha), (dirtyBounds.left + dirtyBounds.right)/2 - 1, accumulator - ((paddingTop - leftEdge)/2) - (leftEdge/10), textPaint);
					break;
				}
				case 4:
					canvas.drawText(labelBuilder.toString(), viewWidth - horizontalMargin, accumulator, textPaint);
					break;
				case 3:
					canvas.drawText(fixedText, viewWidth - horizontalMargin, accumulator, textPaint);
					break;
			}
		}
		
		textPaint.setTextSize(paddingTop);
	}
	
	private void drawPages(int x, int y)
	{			
		// lockCanvas can return null while the surface is not ready. Drawing is then skipped and
		// nothing is posted, so every lock below is paired with exactly one unlockCanvasAndPost.
		Canvas canvas = surfaceHolder.lockCanvas();
		if(canvas != null)
		{
			if(EditorSettings.orientation == 0)
			{
				if(EditorSettings.renderMode == 1)
				{
					curlRenderer.drawCurl(canvas, x, y);
				}
				else if(EditorSettings.renderMode == 0)
				{
					if(flipBackwards)
					{
						// Turning backwards only moves left. A positive drag is clamped to 0 so
						// the edge never passes the right side of the view.
						float offset = x - touchPoint.x;
						
						if(offset > 0) offset = 0;

						canvas.save();
						// XOR keeps everything except the strip from 0 to viewWidth+offset, and
						// the bitmap at bufferIndex fills that uncovered area. REPLACE then limits
						// drawing to that strip for the shifted bitmap. The order matters, because
						// the second clip replaces the first.
						canvas.clipRect(0, 0, viewWidth + offset, viewHeight, Region.Op.XOR);
						canvas.drawBitmap(bitmapCache[bufferIndex], 0, 0, null);
						canvas.clipRect(0, 0, viewWidth + offset, viewHeight, Region.Op.REPLACE);
						canvas.drawBitmap(bitmapCache[previousBufferIndex], (int)offset, 0, null);
						canvas.restore();
						
						
						// The shadow follows the moving edge, which sits at viewWidth+offset (for
						// example, offset -100 on a 480 wide view puts it at 380).
						drawShadow(canvas, viewWidth + (int)offset, true);
					}
					else
					{
						float offset = x - touchPoint.x;
						
						// Turning forwards only moves right, so negative offsets are clamped to 0.
						if(offset < 0) offset = 0;
						
						canvas.save();
						canvas.clipRect(0, 0, offset, viewHeight, Region.Op.XOR);
						canvas.drawBitmap(bitmapCache[previousBufferIndex], 0, 0, null);
						canvas.clipRect(0, 0, offset, viewHeight, Region.Op.REPLACE);
						// The incoming page is shifted left by viewWidth-offset so its right edge
						// meets the drag point. At offset 0 it is fully off screen.
						canvas.drawBitmap(bitmapCache[bufferIndex], (int)(-(viewWidth - offset)), 0, null);
						canvas.restore();
						
						drawShadow(canvas, (int)offset, true);
					}
				}
				else
				{
					if(flipBackwards)
					{
						float offset = x - touchPoint.x;
						
						if(offset > 0) offset = 0;
						
						// Slide mode. Both pages move together, and the second one is placed
						// exactly one view width after the first so there is no gap.
						canvas.drawBitmap(bitmapCache[previousBufferIndex], offset, 0, null);
						canvas.drawBitmap(bitmapCache[bufferIndex], offset + viewWidth, 0, null);						
					}
					else
					{
						float offset = x - touchPoint.x;
						
						if(offset < 0) offset = 0;
						
						// Once the drag covers the whole width, only the incoming page is visible,
						// so it is drawn once at 0.
						if(offset >= viewWidth)
						{
							canvas.drawBitmap(bitmapCache[bufferIndex], 0, 0, null);
						}
						else
						{
							canvas.drawBitmap(bitmapCache[bufferIndex], -(viewWidth - offset), 0, null);
							canvas.drawBitmap(bitmapCache[previousBufferIndex], offset, 0, null);
						}
					}
				}
			}
			else if(EditorSettings.orientation == 1)
			{				
				// In vertical orientation the offset comes from y, and the clamping matches the
				// horizontal case.
				float offset = y - touchPoint.y;
				
				if(flipBackwards)
				{
					if(offset > 0) offset = 0;
					
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, viewHeight + offset, Region.Op.XOR);
					canvas.drawBitmap(bitmapCache[previousBufferIndex], 0, 0, null);
					canvas.clipRect(0, 0, viewWidth, viewHeight + offset, Region.Op.REPLACE);
					canvas.drawBitmap(bitmapCache[bufferIndex], 0, offset, null);
					canvas.restore();
				}
				else
				{
					if(offset < 0) offset = 0;
					
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, offset, Region.Op.XOR);
					canvas.drawBitmap(bitmapCache[bufferIndex], 0, 0, null);
					canvas.clipRect(0, 0, viewWidth, offset, Region.Op.REPLACE);
					canvas.drawBitmap(bitmapCache[previousBufferIndex], 0, -(viewHeight - offset), null);
					canvas.restore();
				}
			}
			
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
    /**
     * Reports whether a scroll may start. For directions other than 4 and 5, this needs atEnd. For
     * 4 and 5, it needs the listener's current index to be 0, and with no listener the index
     * counts as 0. Both cases also require pageAnimation.
     */
    private boolean canScroll() {
		boolean scrollable = false;
		if(direction != 4 && direction != 5)
		{
			if(atEnd && EditorSettings.pageAnimation)
			{
				scrollable = true;
			}
		}
		else
		{
			int currentIndex = 0; 
			if(pageListener != null) currentIndex = pageListener.getCurrentIndex();
			
			if(currentIndex == 0 && EditorSettings.pageAnimation)
			{
				scrollable = true;
			}
		}
		
		return scrollable;
    }
				
    private boolean layoutText()
    {    	
		int maxWidth;
		boolean visibility;
				
		if(headerHeight > 0)
		{
			visibility = true;
			if(EditorSettings.labelStyle.topLeft == 0 && 
					EditorSettings.labelStyle.topRight == 1)
			{
				// average space
				maxWidth = viewWidth - horizontalMargin*2 - 30;
				
				errorText = bookInfo.pageText;
				
				displayTextWidth = textPaint.measureText(displayText);
				float titleWidth = textPaint.measureText(errorText);
				
				// When both labels do not fit, the title gets whatever displayText leaves over. If
				// nothing is left, the title is emptied and displayText is cut to the full width.
				// Otherwise displayText gets the space the title does not use.
				if((maxWidth - titleWidth) < displayTextWidth)
				{
					// align title & right-aligned text
					float titleSpace = maxWidth - displayTextWidth;
								
					if(titleSpace <= 0)
					{						
						// has no space for displaying title
						errorText = "";
						displayTextWidth = maxWidth;
					}
					else
					{
						// has space to display
						int position = textPaint.breakText(errorText, true, titleSpace, null);
						// breakText counts the characters that fit, so substring keeps a prefix
						// that is never wider than the given width.
						errorText = errorText.substring(0, position);
					}
				}
				else
				{
					displayTextWidth = maxWidth - titleWidth;
				}
					
				int position = textPaint.breakText(displayText, true, displayTextWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 1 && 
				EditorSettings.labelStyle.topRight == 0)
			{
				// average space
				maxWidth = viewWidth - horizontalMargin*2 - 30;
				
				errorText = bookInfo.pageText;
				
				displayTextWidth = textPaint.measureText(displayText);
				float titleWidth = textPaint.measureText(errorText);
				
				if((maxWidth - titleWidth) < displayTextWidth)
				{
					// align title & right-aligned text
					float titleSpace = maxWidth - displayTextWidth;
								
					if(titleSpace <= 0)
					{						
						// has no space for displaying title
						errorText = "";
						displayTextWidth = maxWidth;
					}
					else
					{
						// has space to display
						int position = textPaint.breakText(errorText, true, titleSpace, null);
						errorText = errorText.substring(0, position);
					}
				}
				else
				{
					displayTextWidth = maxWidth - titleWidth;
				}
					
				int position = textPaint.breakText(displayText, true, displayTextWidth, null);
				lastText = displayText.substring(0, position);
			}		
			else if(EditorSettings.labelStyle.topLeft == 0 &&
					EditorSettings.labelStyle.topRight == 0)
			{
				// half of the width for each side
				maxWidth = viewWidth - horizontalMargin*2 - 30;
				errorText = bookInfo.pageText;
				
				// When both corners show the same kind of text, each side is limited to half of
				// the usable width.
				int position = textPaint.breakText(errorText, true, maxWidth/2, null);
				errorText = errorText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 1 &&
					EditorSettings.labelStyle.topRight == 1)
			{
				// half of the width for each side
				maxWidth = viewWidth - horizontalMargin*2 - 30;

				int position = textPaint.breakText(displayText, true, maxWidth/2, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 0 &&
					EditorSettings.labelStyle.topRight == 5)
			{
				// Code 5 on the other side uses no space, so the label may take the whole width
				// between the margins.
				maxWidth = viewWidth - horizontalMargin*2;
				errorText = bookInfo.pageText;
				
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 1 &&
					EditorSettings.labelStyle.topRight == 5)
			{
				maxWidth = viewWidth - horizontalMargin*2;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 5 &&
					EditorSettings.labelStyle.topRight == 0)
			{
				maxWidth = viewWidth - horizontalMargin*2;
				errorText = bookInfo.pageText;
				
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 5 &&
					EditorSettings.labelStyle.topRight == 1)
			{
				maxWidth = viewWidth - horizontalMargin*2;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft == 0 &&
					EditorSettings.labelStyle.topRight >= 2 &&
					EditorSettings.labelStyle.topRight <= 4)
			{
				// reserve the width of three characters for the other side
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				errorText = bookInfo.pageText;
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);

			}
			else if(EditorSettings.labelStyle.topLeft == 1 &&
					EditorSettings.labelStyle.topRight >= 2 &&
					EditorSettings.labelStyle.topRight <= 4)
			{
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
			else if(EditorSettings.labelStyle.topLeft >= 2 &&
					EditorSettings.labelStyle.topLeft <= 4 &&
					EditorSettings.labelStyle.topRight == 0)
			{
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				errorText = bookInfo.pageText;
				int position = textPaint.breakText(errorText, true, maxWidth, null);
				errorText = errorText.substring(0, position);

			}
			else if(EditorSettings.labelStyle.topLeft >= 2 &&
					EditorSettings.labelStyle.topLeft <= 4 &&
					EditorSettings.labelStyle.topRight == 1)
			{
				maxWidth = (int)textPaint.measureText("国")*3;
				maxWidth = viewWidth - horizontalMargin*2 - maxWidth;
				
				int position = textPaint.breakText(displayText, true, maxWidth, null);
				lastText = displayText.substring(0, position);
			}
		}
		else
		{
			visibility = false;
		}
		
		return visibility;
	}

}
