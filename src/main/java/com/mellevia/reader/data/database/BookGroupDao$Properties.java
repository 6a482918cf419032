package com.mellevia.reader.data.database;

import com.android.tools.Property;

/**
 * Ordinals run 0 to 2, and id is the entry with the true flag, mapped to _id.
 */
public class BookGroupDao$Properties {
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property groupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
	public final static Property updateTime = new Property(2, Integer.class, "updateTime", false, "UPDATE_TIME");
}
