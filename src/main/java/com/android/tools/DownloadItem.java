/*
 * Serializable pair of a download link and its title, read through getters only.
 */
package com.android.tools;

import java.io.Serializable;

public class DownloadItem implements Serializable
{
    private String link;
    private String title;
    
    public String getTitle() {
        return this.title;
    }
    
    public String getLink() {
        return this.link;
    }
}
