package com.mellevia.reader.data.database;

import com.android.tools.Property;

/**
 * Ordinals run 0 to 13, and id is the only entry with the true flag, mapped to ID rather than _id.
 * Field names keep their underscores, so res_name becomes RES_NAME by case alone.
 */
public class ResourceDao$Properties {
	public final static Property id = new Property(0, Long.class, "id", true, "ID");
	public final static Property res_name = new Property(1, String.class, "res_name", false, "RES_NAME");
	public final static Property res_type = new Property(2, Integer.class, "res_type", false, "RES_TYPE");
	public final static Property creator = new Property(3, Integer.class, "creator", false, "CREATOR");
	public final static Property res_attach = new Property(4, Integer.class, "res_attach", false, "RES_ATTACH");
	public final static Property preview_url = new Property(5, String.class, "preview_url", false, "PREVIEW_URL");
	public final static Property res_url = new Property(6, String.class, "res_url", false, "RES_URL");
	public final static Property download_count = new Property(7, Integer.class, "download_count", false, "DOWNLOAD_COUNT");
	public final static Property ext_info = new Property(8, String.class, "ext_info", false, "EXT_INFO");
	public final static Property ext = new Property(9, String.class, "ext", false, "EXT");
	/**
	 * size and downloadId are Long, while the other numeric fields are Integer.
	 */
	public final static Property size = new Property(10, Long.class, "size", false, "SIZE");
	public final static Property status = new Property(11, Integer.class, "status", false, "STATUS");
	public final static Property path = new Property(12, String.class, "path", false, "PATH");
	public final static Property downloadId = new Property(13, Long.class, "downloadId", false, "DOWNLOAD_ID");
}
