package com.android.tools;

import java.io.IOException;
import java.io.Serializable;

/**
 * Equality and hashing use href alone, so "ch1.html#s2" is a different chapter from "ch1.html".
 * The href must be non-null.
 */
public class BookChapter2 implements Serializable {
    /**
     * Class serial ID. This is used during deserialization to verify that the object
     * definition used for an object is compatible.
     */
    private static final long serialVersionUID = 1043946707835004037L;

    private MediaType mediaType;
    private long iFilePos;

    private String inputEncoding = "UTF-8";
    private String href;
    private String id = null;

    /**
     * The title
     */
    public String title;

    /** The parent title, used for TOC items */
    public boolean iParentTitle;

    /** TOC Level */
    public int iTocLevel;

    /** The cursor used to lookup this item in the table of contents */
    public PageCursor iTocArray;
    public PageCursor iSpineArray;

    /**
     * Constructs a new Book Chapter.
     *
     * @param filePos the file position of the resource in the archive.
     * @param href the URI of the resource.
     */
    public BookChapter2(long filePos, String href)
            throws IOException {
        this.href = href;
        // The media type is fixed at construction and does not follow later changes.
        this.mediaType = MediaTypes.fromPath(href);
        this.inputEncoding = "UTF-8";
        // BookReader passes an entry's compressed size here, or another chapter's position for
        // fragment hrefs. getFilePos() hands this value to ArchiveReader.seekTo.
        this.iFilePos = filePos;
        iParentTitle = false;
        iTocLevel = 0;
        title = null;
        // Each chapter gets its own cursors. BookReader adds its spine or TOC index to them.
        iSpineArray = new PageCursor(2);
        iTocArray = new PageCursor(2);
    }

    /**
     * Returns the file position of the resource in the archive.
     *
     * @return the file position of the resource in the archive.
     */
    public long getFilePos() {
        return iFilePos;
    }

    //===========================================================================
    // Public Accessors
    //===========================================================================

    /**
     * Returns the media type of the resource.
     *
     * @return the media type of the resource.
     */
    public MediaType getMediaType() {
        return this.mediaType;
    }

    /**
     * Returns the title assigned to this resource.
     *
     * @return the title assigned to this resource, or null if one is not available.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String aTitle)
    {
        title = aTitle;
    }

    /**
     * Returns the URI of the resource.
     *
     * @return the URI of the resource.
     */
    public String getHref() {
        return this.href;
    }

    /**
     * Sets the character encoding for input files.
     *
     * @param inputEncoding the character encoding for input files.
     */
    public void setInputEncoding(String inputEncoding) {
        this.inputEncoding = inputEncoding;
    }

    public String getFileName()
    {
        int lastSlash = href.lastIndexOf('/');
        if (lastSlash != -1)
        {
            // For example, "OEBPS/text/ch1.html" gives "ch1.html". An href ending in '/' gives "".
            return href.substring(lastSlash + 1);
        }
        // With no slash, the href is already a bare file name.
        return href;
    }

    /**
     * Returns the character encoding for input files.
     *
     * @return the character encoding for input files.
     */
    public String getInputEncoding() {
        return this.inputEncoding;
    }

    /**
     * Compares this resource with another Object for equality.
     *
     * @param other the object other to compare.
     * @return True if the resources have the same href (URI).
     */
    @Override
    public boolean equals(Object other) {
        // A null href on this side throws NullPointerException.
        return (other instanceof BookChapter2)
                ? href.equals(((BookChapter2)other).getHref())
                : false;
    }

    /**
     * Returns a hash code for the object.
     *
     * @return a hash code for the object.
     */
    @Override
    public int hashCode() {
        return href.hashCode();
    }

    /**
     * Returns a String representation of the resource.
     *
     * @return a String representation of the resource.
     */
    @Override
    public String toString() {
        return StringUtils.toDebugString(
                "id", id,
                "title", title,
                "encoding", inputEncoding, "mediaType", mediaType, "href", href);
    }

}
