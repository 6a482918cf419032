/*
 * Holds the resource entries in the order they were added and answers every lookup by a linear
 * scan: by href, by the first or all entries of a media type, and whether the table must be
 * rebuilt. Media types compare by identity, which works because each type is one shared instance.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The resource table of an EPUB: every archive entry as a BookChapter2, in file order.
 */
public class ChapterTree implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BookChapter2> chapters = new ArrayList<BookChapter2>();

    public void addChapter(BookChapter2 chapter) {
        chapters.add(chapter);
    }

    public List<BookChapter2> getChapters() {
        // Returns the live list, so changes made through it change the table.
        return chapters;
    }

    // The entry with this href, or the one it names relative to the package's folder.
    public BookChapter2 findByHref(String href) {
        for (BookChapter2 chapter : chapters) {
            // The suffix match needs a slash before href: 'text/ch1.xhtml' finds
            // 'OEBPS/text/ch1.xhtml' but not 'OEBPS/mytext/ch1.xhtml'; the first match in file
            // order wins.
            if (chapter.getHref().equals(href) || chapter.getHref().endsWith("/" + href)) return chapter;
        }
        return null;
    }

    public BookChapter2 findFirstOfType(MediaType type) {
        for (BookChapter2 chapter : chapters) {
            if (chapter.getMediaType() == type) return chapter;
        }
        return null;
    }

    public List<BookChapter2> listOfType(MediaType type) {
        return getByMediaTypes(new MediaType[] { type });
    }

    public List<BookChapter2> getByMediaTypes(MediaType[] types) {
        List<BookChapter2> result = new ArrayList<BookChapter2>();
        // Results keep file order, not the order of the types; a type named twice in the array
        // adds its entries twice.
        for (BookChapter2 chapter : chapters) {
            for (MediaType type : types) {
                if (chapter.getMediaType() == type) result.add(chapter);
            }
        }
        return result;
    }

    // A table with no entries, or with an entry that has no archive position, must be reread.
    public boolean isStale() {
        for (BookChapter2 chapter : chapters) {
            if (chapter.getFilePos() < 0) return true;
        }
        return chapters.isEmpty();
    }
}
