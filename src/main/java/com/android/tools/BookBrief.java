/*
 * Serializable short book record; only the id and title can be read, and the cover field has no
 * accessor.
 */
package com.android.tools;

import java.io.Serializable;

public class BookBrief implements Serializable
{
    private String cover;
    private String _id;
    private String title;
    
    public String getId() {
        return this._id;
    }
    
    public String getTitle() {
        return this.title;
    }
}
