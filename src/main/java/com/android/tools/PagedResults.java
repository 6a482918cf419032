/*
 * Serializable page of Resource results; only the result list has a getter, while count, next and
 * previous are stored unused here.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.List;

public class PagedResults implements Serializable {
    private int count;
    private String next;
    private String previous;
    private List<Resource> results;

    public List<Resource> getResults() {
        return results;
    }
}
