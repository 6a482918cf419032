package com.android.tools;

import java.util.List;

/**
 * Holds a group of book remarks
 */
public class Bookmark {
	/**
	 * Indexes start at zero and annotations at null until assigned.
	 */
	public int groupId;
	public int startIndex;
	public int endIndex;
	public List<BookRemark> annotations;
}
