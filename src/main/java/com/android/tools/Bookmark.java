package com.android.tools;

import java.util.List;

/**
 * Holds a group of book remarks
 */
public class Bookmark {
	/**
	 * Indexes start at zero and annotations at null until assigned.
	 */
	public int length;
	public int startPos;
	public int endPos;
	public List<BookRemark> annotations;
}
