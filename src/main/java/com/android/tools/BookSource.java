/*
 * Serializable record of one source site for a book, with its domain, modification time and latest
 * chapter name; the link, latest chapter link and chapter count are stored but have no getters.
 */
package com.android.tools;

import java.io.Serializable;

public class BookSource implements Serializable {
    private int id;
    private String gmt_modified;
    private String domain;
    private String link;
    private String last_chapter_name;
    private String last_chapter_link;
    private int chapter_count;

    public int getId() {
        return this.id;
    }

    public String getGmtModified() {
        return this.gmt_modified;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getLastChapterName() {
        return this.last_chapter_name;
    }
}
