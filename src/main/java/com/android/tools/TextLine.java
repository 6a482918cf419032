/*
 * Represents one laid-out line of text or image, with its place and size on the page, selection
 * and annotation state, and metadata from a BookMetaInfo kept in the image field. For image lines
 * (type 10) the metadata title is the key for bitmaps cached in TextPager and for the picture's
 * storage path. The other methods read the metadata fields, spacing and type to answer questions
 * about links, anchors, chapter bounds and annotation marks.
 */
package com.android.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class TextLine {
    public int selEnd;
    public int selStart;
    public long annotationId;
    public int suffixChars;
    public int prefixChars;
    public float[] charPositions;
    public boolean lastSelected;
    public String annotationComment;
    public boolean lineBreak;
    public BookMetaInfo image;
    public int annotationColor;
    public int length;
    public boolean expanded;
    public String text;
    public long id;
    public int start;
    public float width;
    public float height;
    public float startX;
    public float top;
    public byte spacing;
    public byte type;
    public boolean alternate;
    public boolean paragraphStart;

    /**
     * Starts with no selection and no annotation: annotationId and both selection bounds are -1,
     * so hasAnnotation stays false until they are set.
     */
    public TextLine(String text, int start, int length, boolean expanded, byte type, BookMetaInfo image, long id) {
        this.text = text;
        this.start = start;
        this.length = length;
        this.expanded = expanded;
        this.charPositions = null;
        this.type = type;
        this.id = id;
        this.top = 0.0f;
        this.startX = 0.0f;
        this.width = 0.0f;
        this.height = 0.0f;
        this.image = image;
        this.prefixChars = 0;
        this.suffixChars = 0;
        this.lineBreak = false;
        this.annotationId = -1;
        this.selStart = -1;
        this.selEnd = -1;
        this.annotationComment = null;
        this.annotationColor = 0;
        this.lastSelected = false;
    }

    /**
     * Only image lines have a bitmap, and they must carry metadata. The lookup tries
     * TextPager.pendingBitmaps, then the soft reference in imageSizeCache; a cleared or recycled
     * bitmap is reloaded with TextPager.loadBitmap from this line's size and the entry's size and
     * referenced again. Whatever is found is put back into pendingBitmaps; with no cache entry the
     * result is null.
     */
    public Bitmap getBitmap() {
        if (this.type != 10) {
            return null;
        }
        String title = this.image.getTitle();
        Bitmap bitmap = (Bitmap) TextPager.pendingBitmaps.get(title);
        if (bitmap == null) {
            BitmapEntry entry = (BitmapEntry) TextPager.imageSizeCache.get(title);
            if (entry != null) {
                if (entry.bitmapRef != null) {
                    bitmap = entry.bitmapRef.get();
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = TextPager.loadBitmap(title, this.width, this.height, entry.width, entry.height);
                    if (bitmap != null) {
                        entry.bitmapRef = new SoftReference<>(bitmap);
                    }
                }
            }
        }
        if (bitmap != null) {
            TextPager.pendingBitmaps.put(title, bitmap);
        }
        return bitmap;
    }

    /**
     * Builds the picture path from the extension after the title's last dot: a title ending in
     * .png gives storagePath/.Reader_Books/pic.png, and one without a dot gives pic.jpg. The path
     * is returned only if TextPager.checkLink accepts it.
     */
    public String getImageSrc() {
        if (this.type != 10) {
            return null;
        }
        String title = this.image.getTitle();
        if (title != null && title.length() > 0) {
            int dot = title.lastIndexOf(46);
            String path;
            if (dot != -1) {
                path = LayoutSettings.storagePath + "/.Reader_Books/pic" + title.substring(dot);
            } else {
                path = LayoutSettings.storagePath + "/.Reader_Books/pic.jpg";
            }
            if (!TextPager.checkLink(title, path)) {
                path = null;
            }
            return path;
        }
        return null;
    }

    /**
     * Spacing 1 or 2 ends a chapter; isSpecialType matches 1 alone.
     */
    public boolean isChapterEnd() {
        return this.spacing == 1 || this.spacing == 2;
    }

    /**
     * The link target is read from the metadata's language field, and getLinkText reads its author
     * field.
     */
    public String getLinkUrl() {
        return this.image != null ? this.image.getLanguage() : null;
    }

    public boolean isSpecialType() {
        return this.spacing == 1;
    }

    public String getLinkText() {
        return this.image != null ? this.image.getAuthor() : null;
    }

    public boolean hasAnchors() {
        return this.image != null && this.image.getSubjects().size() > 0;
    }

    public boolean hasLinks() {
        return this.image != null && (this.image.getLanguage() != null || this.image.getAuthor() != null);
    }

    public boolean isChapterStart() {
        return TextPager.isHeaderType(this.type);
    }

    /**
     * An id of 0 counts as no annotation, just as -1 does.
     */
    public boolean hasAnnotation() {
        return this.annotationId > 0 && this.selStart >= 0 && this.selEnd >= 0;
    }

    public boolean hasMarkIcon() {
        return this.lastSelected && StringUtils.isNotEmpty(this.annotationComment);
    }

    // A line of a link block (15 internal, 37 external) is drawn underlined.
    public boolean isLink() {
        return this.type == 15 || this.type == 37;
    }

    // Set by TextPager.layoutLine for the first line of a paragraph.
    public boolean isParagraphStart() {
        return this.paragraphStart;
    }

    // The last line of a chapter is followed by a wider gap.
    public boolean hasIndent() {
        return isChapterEnd();
    }
}
