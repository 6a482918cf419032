package com.android.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Spine and TOC lists fill in parse order, so a chapter's position in each list is its reading or
 * TOC index.
 */
public class BookCache implements Serializable {
    /**
     * Class serial ID. This is used during deserialization to verify that the object
     * definition used for an object is compatible.
     */
    private static final long serialVersionUID = 2068355170895770100L;

    private ChapterTree iResources;

    public List<BookChapter2> iSpineArray = new ArrayList<BookChapter2>();
    public List<BookChapter2> iTocArray = new ArrayList<BookChapter2>();
    /**
     * Metadata fields stay null until the OPF or NCX parse sets them.
     */
    public String iBookName, iAuthor, iType, iDesc, iMetaCover,
            iHtmlCover;

    /**
     * Returns the resource table.
     *
     * @return the resource table.
     */
    public ChapterTree getResources() {
        return iResources;
    }

    public void addTocItem(BookChapter2 item) {
        iTocArray.add(item);
    }

    public void setResources(ChapterTree tree) {
        iResources = tree;
    }

    public void addSpineItem(BookChapter2 item) {
        iSpineArray.add(item);
    }
}
