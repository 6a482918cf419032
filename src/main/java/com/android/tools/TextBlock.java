/*
 * Holds one block of book text with its type and spacing, plus metadata gathered from link records
 * into a BookMetaInfo kept in the image field. Every block takes a new id from a static counter
 * when it is constructed.
 */
package com.android.tools;

public class TextBlock {
    private static long s_id = 0L;
    public long id = TextBlock.getNewId();
    public BookMetaInfo image;
    public boolean unterminated;
    public byte spacing;
    public String text;
    public byte type;

    public TextBlock() {
        this.text = null;
        this.image = null;
        this.type = (byte) 0;
        this.unterminated = false;
        this.spacing = (byte) 0;
    }

    public TextBlock(String name, byte type, boolean unterminated) {
        this.text = name;
        this.image = null;
        this.type = type;
        this.unterminated = unterminated;
        this.spacing = (byte) 0;
    }

    /**
     * Ids start at 1 and rise by one per block; after Long.MAX_VALUE the counter restarts at 0.
     */
    private static long getNewId() {
        TextBlock.s_id = TextBlock.s_id < Long.MAX_VALUE ? TextBlock.s_id + 1 : 0;
        return TextBlock.s_id;
    }

    /**
     * The BookMetaInfo is created even when type matches no case, so any call leaves image
     * non-null; value must be a String for the handled types.
     */
    public void addLink(byte type, Object value) {
        if (this.image == null) {
            this.image = new BookMetaInfo();
        }
        switch (type) {
            default: {
                break;
            }
            case 10: // type 10: set title
                this.image.setTitle((String) value);
                break;
            case 15:
                this.image.setLanguage((String) value);
                break;
            case 37: // type 37: set author
                this.image.setAuthor((String) value);
                break;
            // Subjects accumulate, while the other types replace a single value.
            case 38:
                this.image.addSubject((String) value);
                break;
        }
    }

    /**
     * Merges t's metadata without overwriting: only fields still null here are copied, and all of
     * t's subjects are appended, duplicates included.
     */
    public void attachLink(TextBlock t) {
        if (this.image == null) {
            this.image = new BookMetaInfo();
        }
        if (t.image != null) {
            if (this.image.language == null) {
                this.image.language = t.image.language;
            }
            if (this.image.author == null) {
                this.image.author = t.image.author;
            }
            if (this.image.title == null) {
                this.image.title = t.image.title;
            }
            this.image.subjects.addAll(t.image.subjects);
        }
    }

    public boolean isLineEnd() {
        return this.spacing == 1 || this.spacing == 2;
    }
}
