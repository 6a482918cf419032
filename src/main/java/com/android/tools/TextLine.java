package com.android.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class TextLine {
    public int bookmarkCharEnd;
    public int bookmarkCharStart;
    public long bookmarkOffset;
    public int charEnd;
    public int charStart;
    public float[] charWidths;
    public boolean coverFlag;
    public String coverPath;
    public boolean downloaded;
    public BookMetaInfo info;
    public int level;
    public int lineIndex;
    public boolean mirrored;
    public String name;
    public long offset;
    public int pageIndex;
    public float px;
    public float py;
    public float scale;
    public float scrollY;
    public byte status;
    public byte type;

    public TextLine(String name, int pageIndex, int lineIndex, boolean mirrored, byte type, BookMetaInfo info, long offset) {
        this.name = name;
        this.pageIndex = pageIndex;
        this.lineIndex = lineIndex;
        this.mirrored = mirrored;
        this.charWidths = null;
        this.type = type;
        this.offset = offset;
        this.scrollY = 0.0f;
        this.scale = 0.0f;
        this.px = 0.0f;
        this.py = 0.0f;
        this.info = info;
        this.charStart = 0;
        this.charEnd = 0;
        this.downloaded = false;
        this.bookmarkOffset = -1;
        this.bookmarkCharStart = -1;
        this.bookmarkCharEnd = -1;
        this.coverPath = null;
        this.level = 0;
        this.coverFlag = false;
    }

    public Bitmap loadBitmap() {
        if (this.type != 10) {
            return null;
        }
        String title = this.info.getTitle();
        Bitmap bitmap = (Bitmap) TextPager.pendingBitmaps.get(title);
        if (bitmap == null) {
            BitmapEntry entry = (BitmapEntry) TextPager.imageSizeCache.get(title);
            if (entry != null) {
                if (entry.bitmapRef != null) {
                    bitmap = entry.bitmapRef.get();
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = TextPager.loadBitmap(title, this.px, this.py, entry.width, entry.height);
                    if (bitmap != null) {
                        entry.bitmapRef = new SoftReference<>(bitmap);
                    }
                }
            }
        }
        if (bitmap != null) {
            TextPager.visibleBitmaps.put(title, bitmap);
        }
        return bitmap;
    }

    public String getPicturePath() {
        if (this.type != 10) {
            return null;
        }
        String title = this.info.getTitle();
        if (title != null && title.length() > 0) {
            int dot = title.lastIndexOf(46);
            String path;
            if (dot != -1) {
                path = LayoutSettings.storagePath + "/.Reader_Books/pic" + title.substring(dot);
            } else {
                path = LayoutSettings.storagePath + "/.Reader_Books/pic.jpg";
            }
            if (!TextPager.matchesKey(title, path)) {
                path = null;
            }
            return path;
        }
        return null;
    }

    public boolean isPlainText() {
        return this.status == 1 || this.status == 2;
    }

    public String getCoverUrl() {
        return this.info != null ? this.info.getLanguage() : null;
    }

    public boolean isSpecialType() {
        return this.status == 1;
    }

    public String getAuthor() {
        return this.info != null ? this.info.getAuthor() : null;
    }

    public boolean hasTags() {
        return this.info != null && this.info.getSubjects().size() > 0;
    }

    public boolean hasMetadata() {
        return this.info != null && (this.info.getLanguage() != null || this.info.getAuthor() != null);
    }

    public boolean supportsCache() {
        return TextPager.isHeaderType(this.type);
    }

    public boolean hasBookmark() {
        return this.bookmarkOffset > 0 && this.bookmarkCharStart >= 0 && this.bookmarkCharEnd >= 0;
    }

    public boolean hasValidCover() {
        return this.coverFlag && StringUtils.isNotEmpty(this.coverPath);
    }
}
