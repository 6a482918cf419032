/*
 * Serializable pair of a book id and its chapter count, set only through the constructor and
 * exposing no getters.
 */
package com.android.tools;

import java.io.Serializable;

// 书籍章节数
public class BookChapterCount implements Serializable {
    private int id;
    private int chapter_count;

    public BookChapterCount(int id, int chapter_count) {
        this.id = id;
        this.chapter_count = chapter_count;
    }
}
