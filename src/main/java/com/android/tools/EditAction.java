package com.android.tools;

import android.graphics.Rect;

/**
 * Pairs an id with a rectangle
 */
public class EditAction {
	/**
	 * Starts with id zero and null bounds until assigned.
	 */
	public long id;
	public Rect bounds;
}
