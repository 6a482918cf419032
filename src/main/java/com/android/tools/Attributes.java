package com.android.tools;

/**
 * A limited attribute collection of names and values.
 */
public final class Attributes
{
	private int m_AttrCnt;   // Count of attributes
	/**
	 * Names and values are parallel arrays with capacity 8, doubled together when full.
	 */
	private String[] m_AttrName = new String[8];
	private String[] m_AttrValue = new String[8];

	/**
	 * Returns the attribute count.
	 * @return the attribute count.
	 */
	public int getCount()
	{
		return m_AttrCnt;
	}

	/**
	 * Gets the attribute name at the specified index.
	 * @param index the attribute index to get the name for.
	 * @return the attribute name at the specified index.
	 */
	public String getName(int index)
	{
		return m_AttrName[index];
	}

	/**
	 * Gets the attribute value for the named attribute. Names are compared by identity.
	 * @param name the attribute name to obtain the value for.
	 * @return the attribute value for the named attribute.
	 */
	public String getValue(String name)
	{
		String[] attrName = m_AttrName;
		// Scans from the newest entry, so a duplicate name returns its last added value.
		for (int i = m_AttrCnt; --i >= 0;) {
			// Identity comparison: names must be the same interned instances, or no match is
			// found.
			if (attrName[i] == name) {
				return m_AttrValue[i];
			}
		}
		return null;
	}

	/**
	 * Clears this attribute collection to empty state.
	 */
	public void clear()
	{
		// Old entries remain in the arrays and are overwritten by later adds.
		m_AttrCnt = 0;
	}

	/**
	 * Adds a new attribute to this attribute collection.
	 * @param key the attribute name.
	 * @param value the attribute value.
	 */
	public void add(final String key, final String value)
	{
		final int attrCnt = m_AttrCnt;
		m_AttrCnt = attrCnt + 1;
		String[] names = m_AttrName;
		if (names.length == attrCnt) {
			// Both arrays are full at the same count, so they are grown together.
			names = ArrayUtils.copyStringArray(names, attrCnt, attrCnt << 1);
			m_AttrName = names;
			m_AttrValue = ArrayUtils.copyStringArray(m_AttrValue, attrCnt, attrCnt << 1);
		}
		names[attrCnt] = key;
		m_AttrValue[attrCnt] = value;
	}

	/**
	 * Gets the value at the specified index.
	 * @param index the index to get the attribute value for.
	 * @return the value at the specified index.
	 */
	String getValueAt(int index)
	{
		return m_AttrValue[index];
	}
}
