package com.android.tools;

public class TextBlock {
    private static long s_id = 0L;
    public long id = TextBlock.getNewId();
    public BookMetaInfo info;
    public boolean isLocal;
    public byte state;
    public String title;
    public byte type;

    public TextBlock() {
        this.title = null;
        this.info = null;
        this.type = (byte) 0;
        this.isLocal = false;
        this.state = (byte) 0;
    }

    public TextBlock(String name, byte type, boolean isLocal) {
        this.title = name;
        this.info = null;
        this.type = type;
        this.isLocal = isLocal;
        this.state = (byte) 0;
    }

    private static long getNewId() {
        TextBlock.s_id = TextBlock.s_id < Long.MAX_VALUE ? TextBlock.s_id + 1 : 0;
        return TextBlock.s_id;
    }

    public void setInfoField(byte type, Object value) {
        if (this.info == null) {
            this.info = new BookMetaInfo();
        }
        switch (type) {
            default: {
                break;
            }
            case 10: // type 10: set title
                this.info.setTitle((String) value);
                break;
            case 15:
                this.info.setLanguage((String) value);
                break;
            case 37: // type 37: set author
                this.info.setAuthor((String) value);
                break;
            case 38:
                this.info.addSubject((String) value);
                break;
        }
    }

    public void merge(TextBlock t) {
        if (this.info == null) {
            this.info = new BookMetaInfo();
        }
        if (t.info != null) {
            if (this.info.language == null) {
                this.info.language = t.info.language;
            }
            if (this.info.author == null) {
                this.info.author = t.info.author;
            }
            if (this.info.title == null) {
                this.info.title = t.info.title;
            }
            this.info.subjects.addAll(t.info.subjects);
        }
    }

    public boolean isPlainType() {
        return this.state == 1 || this.state == 2;
    }
}
