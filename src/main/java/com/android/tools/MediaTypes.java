/*
 * Declares the supported types with their MIME strings and extensions, and maps a file path to a
 * type by its ending.
 */
package com.android.tools;

/**
 * The media types of EPUB resources. Each is one shared instance, so types compare with ==.
 */
public class MediaTypes {
    public static final MediaType HTML = new MediaType("application/xhtml+xml", ".xhtml", new String[] { ".htm", ".html", ".xhtml" });
    public static final MediaType NCX = new MediaType("application/x-dtbncx+xml", ".ncx");
    public static final MediaType OPF = new MediaType("application/oebps-package+xml", ".opf");
    public static final MediaType PNG = new MediaType("image/png", ".png");
    public static final MediaType JPG = new MediaType("image/jpeg", ".jpg", new String[] { ".jpg", ".jpeg" });
    public static final MediaType GIF = new MediaType("image/gif", ".gif");
    private static final MediaType[] TYPES = { HTML, NCX, OPF, PNG, JPG, GIF };

    // The type whose extension ends the path, or null.
    public static MediaType fromPath(String path) {
        // Case is ignored, so 'Images/Cover.JPEG' ends with '.jpeg' and gives JPG; types are tried
        // in TYPES order and the first matching extension wins.
        String lower = path.toLowerCase();
        for (MediaType type : TYPES) {
            for (String ext : type.getExtensions()) {
                if (lower.endsWith(ext)) return type;
            }
        }
        return null;
    }
}
