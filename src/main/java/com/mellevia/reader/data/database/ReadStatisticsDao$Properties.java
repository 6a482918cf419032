package com.mellevia.reader.data.database;

import com.android.tools.Property;

public class ReadStatisticsDao$Properties {
	/**
	 * The key column here is lowercase id rather than _id, while the other columns are upper case.
	 */
	public final static Property id = new Property(0, Long.class, "id", true, "id");
	public final static Property time = new Property(1, Integer.class, "time", false, "TIME");
	public final static Property wordcount = new Property(2, Integer.class, "wordcount", false, "WORDCOUNT");
	public final static Property gmt_create = new Property(3, Integer.class, "gmt_create", false, "GMT_CREATE");
}
