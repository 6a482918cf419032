package com.mellevia.reader.data.database;

import com.android.tools.Property;

/**
 * Ordinals run 0 to 6, and only id is flagged true, mapped to _id. textcolor and titlecolor are
 * stored as Integer.
 */
public class ReadBgDao$Properties {
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property name = new Property(1, String.class, "name", false, "NAME");
	public final static Property type = new Property(2, Integer.class, "type", false, "TYPE");
	public final static Property path = new Property(3, String.class, "path", false, "PATH");
	public final static Property textcolor = new Property(4, Integer.class, "textcolor", false, "TEXTCOLOR");
	public final static Property titlecolor = new Property(5, Integer.class, "titlecolor", false, "TITLECOLOR");
	public final static Property updatetime = new Property(6, Integer.class, "updatetime", false, "UPDATETIME");
}
