/*
 * Splits a slash-separated path once, at construction, and answers the last segment's full name,
 * its part before the final dot and its part after that dot. A static helper does the same
 * extension lookup on a bare name.
 */
package com.android.tools;

public class FileNameParser {
    private String[] segments;
    private String path;

    public FileNameParser(String path) {
        this.path = path;
        this.split();
    }

    public static String extensionOf(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        } else {
            // 46 is '.', so "a.tar.gz" gives "gz", and a name with no dot gives an empty string.
            int dotIndex = fileName.lastIndexOf(46);
            return dotIndex != -1 ? fileName.substring(dotIndex + 1) : "";
        }
    }

    private void split() {
        if (this.path != null) {
            // String.split drops trailing empty strings, so "dir/" yields just "dir", and a path
            // of only slashes yields an empty array, which the getters answer with null.
            this.segments = this.path.split("/");
        }
    }

    public String getFileName() {
        return this.segments.length <= 0 ? null : this.segments[this.segments.length - 1];
    }

    /**
     * For "docs/readme.md" this returns "readme"; with no dot, the whole last segment is returned.
     */
    public String getBaseName() {
        if (this.segments.length <= 0) {
            return null;
        } else {
            int dotIndex = this.segments[this.segments.length - 1].lastIndexOf(46);
            return dotIndex != -1 ? this.segments[this.segments.length - 1].substring(0, dotIndex) : this.segments[this.segments.length - 1];
        }
    }

    /**
     * Unlike extensionOf, returns null rather than an empty string when the last segment has no
     * dot.
     */
    public String getExtension() {
        if (this.segments.length <= 0) {
            return null;
        } else {
            String extension = null;
            int dotIndex = this.segments[this.segments.length - 1].lastIndexOf(46);
            if (dotIndex != -1) {
                extension = this.segments[this.segments.length - 1].substring(dotIndex + 1);
            }

            return extension;
        }
    }
}
