/*
 * Serializable record of one book's details, including its list of BookSource sites.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.List;

public class BookInfo3 implements Serializable {

    /**
     * Exposed through getId. No field in this class has a setter or a constructor argument.
     */
    private int _id;
    private String longIntro;
    private String title;
    private String author;
    private String category;
    private String cover;
    /**
     * follow_count and shortIntro have no getter, and nothing in this class reads them.
     */
    private int follow_count;
    private String publishStatus;
    private List<BookSource> booksites;
    private String shortIntro;

    public int getId() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public List<BookSource> getBooksites() {
        return booksites;
    }

    public String getLongIntro() {
        return longIntro;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getCover() {
        return cover;
    }

    public String getPublishStatus() {
        return publishStatus;
    }
}
