/*
 * Serializable category entry holding a name and its list of subcategory names, read-only through
 * getters; CategoryResponseListener fills it from JSON with Gson.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.List;

public class BookCategory implements Serializable
{
    private String name;
    private List<String> subcate;
    
    public String getName() {
        return this.name;
    }
    
    public List<String> getSubcate() {
        return this.subcate;
    }
}
