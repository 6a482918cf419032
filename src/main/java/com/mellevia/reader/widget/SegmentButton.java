/*
 * Builds a row of clickable text segments from a semicolon-separated attribute string, with the
 * first segment starting in the selected style. A click restyles every segment: the clicked one
 * gets its pressed background and the selected text colour, and the rest return to their normal
 * look. The click also records the segment's index as the position and calls
 * checkedChangeListener, which is a DefaultCheckedChangeListener unless replaced. Only the
 * constructor taking attributes builds any segments.
 */
package com.mellevia.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.DefaultCheckedChangeListener;
import com.android.tools.OnSegmentCheckedListener;

import java.util.ArrayList;

public class SegmentButton extends LinearLayout implements android.view.View.OnClickListener{
	private int selectedTextColor;
	private int normalTextColor;
	private float textSize;
	private String itemsText;
	private String[] items;
	private int itemCount;
	private int position = 0;
	private Context context;
	private ArrayList<TextView> textViews;
	public OnSegmentCheckedListener checkedChangeListener = new DefaultCheckedChangeListener(this);
	
	public SegmentButton(Context context) {
		super(context);
		this.context = context;
	}
	
	public SegmentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attributes are read by index within the SegmentButton styleable: 0 is the text size in
		// sp (default 16), 1 the selected colour (default opaque white), 2 the normal colour, and
		// 3 the item list.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentButton);
		selectedTextColor = a.getColor(1, 0xFFFFFFFF);
		normalTextColor = a.getColor(2, Color.rgb(0xFD, 0x7A, 0x3C));
		textSize = a.getFloat(0, 16);
		itemsText = a.getString(3); 
		if (itemsText == null || "".equals(itemsText)) {
			itemCount = 0;
		} else {
			// String.split drops trailing empty strings, so "A;B;" yields two items, while an
			// empty middle entry as in "A;;B" yields an empty segment.
			items = itemsText.split(";");
			if (items != null) {
				itemCount = items.length;
			} else {
				itemCount = 0;
			}
		}
		buildSegments();
		a.recycle();
	}
	
	private void buildSegments() {
		textViews = new ArrayList<>();
		// A single item fills the whole width with its own background. Otherwise each segment gets
		// an equal share through weight 1 and zero width, and only the first and last get end-cap
		// backgrounds.
		if (itemCount == 1) {
			TextView view = new TextView(context);
			view.setBackgroundResource(R.mipmap.segment_sigle);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			view.setTextColor(selectedTextColor);
			view.setGravity(Gravity.CENTER);
			view.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			view.setTag(0);
			addView(view);
			view.setOnClickListener(this);
			textViews.add(view);
		} else {
			for (int i = 0; i < itemCount; i++) {
				TextView view = new TextView(context);
				if (i == 0) {
					view.setBackgroundResource(R.mipmap.segment_left_press);
					view.setTextColor(selectedTextColor);
				} else if(i == itemCount - 1) {
					view.setBackgroundResource(R.mipmap.segment_right_normal);
					view.setTextColor(normalTextColor);
				} else {
					view.setBackgroundResource(R.mipmap.segment_middle_normal);
					view.setTextColor(normalTextColor);
				}
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				view.setGravity(Gravity.CENTER);
				view.setLayoutParams(new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
				view.setTag(i);
				addView(view);
				view.setOnClickListener(this);
				textViews.add(view);
			}
		}
		// Text is set in a second pass; both branches above create exactly itemCount views, so
		// their indexes line up with items.
		for (int i = 0; i < itemCount; i++) {
			textViews.get(i).setText(items[i]);
		}
	}
	
	public TextView getTextView(int index) {
		return textViews.get(index);
	}
	
	public int getPosition() {
		return this.position;
	}

	@Override
	public void onClick(View v) {
		// The tag set in buildSegments equals the segment's index, so exactly one iteration
		// matches; the listener fires even when the clicked segment was already selected.
		for (int i = 0; i < itemCount; i++) {
			if (i == 0) {
				if ((Integer) v.getTag() == i) {
					textViews.get(i).setBackgroundResource(R.mipmap.segment_left_press);
					textViews.get(i).setTextColor(selectedTextColor);
					position = i;
					checkedChangeListener.onSegmentChanged(this, i, textViews.get(i));
				} else {
					textViews.get(i).setBackgroundResource(R.mipmap.segment_left_normal);
					textViews.get(i).setTextColor(normalTextColor);
				}
			} else if (i == itemCount - 1) {
				if ((Integer) v.getTag() == i) {
					textViews.get(i).setBackgroundResource(R.mipmap.segment_right_press);
					textViews.get(i).setTextColor(selectedTextColor);
					position = i;
					checkedChangeListener.onSegmentChanged(this, i, textViews.get(i));
				} else {
					textViews.get(i).setBackgroundResource(R.mipmap.segment_right_normal);
					textViews.get(i).setTextColor(normalTextColor);
				}
			} else {
				if ((Integer) v.getTag() == i) {
					textViews.get(i).setBackgroundResource(R.mipmap.segment_middle_press);
					textViews.get(i).setTextColor(selectedTextColor);
					position = i;
					checkedChangeListener.onSegmentChanged(this, i, textViews.get(i));
				} else {
					textViews.get(i).setBackgroundResource(R.mipmap.segment_middle_normal);
					textViews.get(i).setTextColor(normalTextColor);
				}
			}
		}
	}
	
	public void setOnCheckedChangeListener(OnSegmentCheckedListener listener) {
		this.checkedChangeListener = listener;
	}
}
