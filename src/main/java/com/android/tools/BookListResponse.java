/*
 * Serializable page of BookInfo2 results with a total count; status and the next and previous
 * strings are stored but have no getters.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.List;

public class BookListResponse implements Serializable {
    private int status;
    private int count;

    private String next;
    private String previous;
    private List<BookInfo2> results;

    public int getCount() {
        return count;
    }

    public List<BookInfo2> getResults() {
        return results;
    }

}
