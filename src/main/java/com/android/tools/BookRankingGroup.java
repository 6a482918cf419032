/*
 * Serializable ranking group whose metadata (gender, title, tag, collapse flag, update time,
 * version) is only deserialized; callers reach just the BookDetail list through getBooks.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.List;

public class BookRankingGroup implements Serializable
{
    private String _id;
    private String gender;
    private String title;
    private String cover;
    private String tag;
    private boolean collapse;
    private String updated;
    private List<BookDetail> books;
    private int __v;
    
    public List<BookDetail> getBooks() {
        return this.books;
    }
}
