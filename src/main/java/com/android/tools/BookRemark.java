/*
 * Serializable data holder for one book annotation: public fields for text, comment, colour,
 * positions, offsets, percent and times, with no methods of its own.
 */
package com.android.tools;

import java.io.Serializable;

/**
 * Represents a bookmark, note, or highlight in a book
 */
public class BookRemark implements Serializable {
	/**
	 * With no serialVersionUID declared, Java derives one from the class shape, so adding,
	 * removing or retyping these fields can stop older serialized copies from loading.
	 */
	public int iColor;
	public long iId;
	public long iBookId;
	public String iChapterName;
	public String iContent;
	public String iComment;
	public int iBeginPos;
	public int iEndPos;
	public int iBeginOffset;
	public int iEndOffset;
	public int iPageBeginPos;
	public int iPageBeginOffset;
	public int iLayoutBeginOffset;
	public int iLayoutEndOffset;
	public long iLayoutParam;
	public double iPercent;
	public String iCreateTime;
	public String iUpdateTime;
	
}
