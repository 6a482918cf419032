package com.android.tools;

/**
 * A set of array utilities.
 */
public abstract class ArrayUtils
{
	/**
	 * Convenience method for growing an array as part of an ensureCapacity()
	 * call. Retains only oldCount elements
	 *
	 * @param old the original array.
	 * @param oldCount the number of elements to retain from the original array.
	 * @param newCount the length of the new array.
	 * @return a new array of length 'newCount'
	 */
	public static char[] copyCharArray(final char[] old, final int oldCount,
		final int newCount)
	{
		// oldCount must not exceed old.length or newCount, or arraycopy throws.
		char[] result = new char[newCount];
		if (oldCount > 0) {
			System.arraycopy(old, 0, result, 0, oldCount);
		}
		return result;
	}

	/**
	 * Convenience method for growing an array as part of an ensureCapacity()
	 * call. Retains only oldCount elements.
	 *
	 * @param old the original array.
	 * @param oldCount the number of elements to retain from the original array.
	 * @param newCount the length of the new array.
	 * @return a new array of length 'newCount'
	 */
	public static String[] copyStringArray(final String[] old, final int oldCount,
		final int newCount)
	{
		// Elements beyond oldCount are null in the new array.
		String[] result = new String[newCount];
		if (oldCount > 0) {
			System.arraycopy(old, 0, result, 0, oldCount);
		}
		return result;
	}
}
