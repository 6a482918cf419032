package com.android.tools;

/**
 * A growable character buffer.
 */
final class TextBuffer2
{
	/**
	 * Only the first length chars are valid; the rest of the array is spare capacity.
	 */
	char[]	chars;
	int		length;

	/** Constructs a new TextBuffer2 with default capacity of 20. */
	TextBuffer2()
	{
		this(20);
	}

	/**
	 * Constructs a new TextBuffer2.
	 * @param capacity length of the internal character array to allocate.
	 */
	TextBuffer2(int capacity)
	{
		chars = new char[capacity];
	}

	/**
	 * Constructs a new TextBuffer2 from another TextBuffer2.
	 * @param other the other TextBuffer2 (source for the copy).
	 */
	TextBuffer2(TextBuffer2 other)
	{
		// Allocate exactly the amount of memory needed.
		int len = other.length;
		// The copy's array is exactly full, so its next append always reallocates.
		chars = ArrayUtils.copyCharArray(other.chars, len, len);
		length = len;
	}

	/** Resets the length of this TextBuffer2. */
	public void reset()
	{
		// Capacity is kept; old characters remain until overwritten.
		length = 0;
	}

	/**
	 * Appends the specified character array to this text buffer.
	 *
	 * @param extra The extra character array for appending to the text
	 * 		buffer.
	 * @param off The offset into <var>extra</var> to start append data
	 * 		from.
	 * @param len the number of characters to append.
	 */
	public void append(final char[] extra, final int off, final int len)
	{
		final int oldLength = length;
		char[] chars = this.chars;
		final int newLength = oldLength + len;
		if (chars.length < newLength) {
			// Growth is to the exact needed size, so repeated small appends reallocate every time.
			chars = ArrayUtils.copyCharArray(chars, oldLength, newLength);
			this.chars = chars;
		}
		System.arraycopy(extra, off, chars, oldLength, len);
		length = newLength;
	}

	/**
	 * Returns TRUE if this TextBuffer2's contents equal the contents
	 * of another TextBuffer2.
	 *
	 * @param o the other TextBuffer2.
	 * @return TRUE if this TextBuffer2's contents equal the contents
		   of another TextBuffer2.
	 */
	@Override
	public boolean equals(final Object o)
	{
		int len = length;
		// Any object that is not a TextBuffer2 throws ClassCastException, and null throws
		// NullPointerException.
		TextBuffer2 other = (TextBuffer2)o;
		if (len != other.length) {
			return false;
		}
		final char[] chars = this.chars;
		final char[] ochars = other.chars;
		boolean result = true;
		// Compares from the end backwards; only the first length chars count.
		while (--len >= 0) {
			if (chars[len] != ochars[len]) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the hash code for this TextBuffer2. The hash code is computed from
	 * the length and up to the first three characters.
	 *
	 * @return the hash code.
	 */
	@Override
	public int hashCode()
	{
		int len = length;
		char[] chars = this.chars;
		// Combines the length with up to three leading characters, so buffers of equal length
		// sharing those characters collide.
		int result = len*31;
		if (len > 1) {
			result = (result + chars[0])*31 + chars[1];
			if (len > 2) {
				result = result*31 + chars[2];
			}
		}
		else if (len > 0) {
			result += chars[0];
		}
		return result;
	}

	/**
	 * Returns the text content of this TextBuffer2 as an interned String.
	 *
	 * @return the text content of this TextBuffer2.
	 */
	@Override
	public String toString()
	{
		// Interned so equal texts give the same String instance, matching the identity lookup in
		// Attributes.
		return new String(chars, 0, length).intern();
	}
}
