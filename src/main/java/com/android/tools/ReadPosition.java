package com.android.tools;

import java.io.Serializable;

/**
 * Represents a position within a book for reading
 */
public class ReadPosition implements Serializable {
	public long iId;
	public long iBookId;
	public int iIndex;
	public String iCharpterName;
	public String iName;
	public int iPos;
	public int iContentPattern;
	public int iTargetEncode;
	public boolean iRemoveErrBreak;
	public double iPercent;
	public String iTimeStr;
	public int iOffset;
	public long iFileSize;
	public int iForceEncode;
	
	/**
	 * Default constructor
	 */
	public ReadPosition() {
		// Null name, with position, offset and percent all zero.
		this(null, 0, 0, 0);
	}
	
	/**
	 * Constructor with position details
	 * 
	 * @param name The name of the position
	 * @param pos The position in the book
	 * @param offset The offset within the position
	 * @param percent The percentage progress
	 */
	public ReadPosition(String name, int pos, int offset, double percent) {
		iName = name;
		iPos = pos;
		iOffset = offset;
		iPercent = percent;
		
		// The value -1 marks index, ids and forced encoding as not set.
		iIndex = -1;
		iContentPattern = 0;
		iTargetEncode = 0;
		iRemoveErrBreak = false;
		iBookId = -1;
		iId = -1;
		iFileSize = 0;
		iForceEncode = -1;
	}
}
