/*
 * Holds a fixed array of three framework attribute ids: name, id and tag.
 */
package com.android.tools;

class AttrIds {
	public static final int[] attrs = {
		android.R.attr.name,
		android.R.attr.id, 
		android.R.attr.tag
	};
}
