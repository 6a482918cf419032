/*
 * Serializable named group of books with an update time, wired to greenDAO through setDaoSession,
 * which stores the session and takes the BookGroupDao from it.
 */
package com.android.tools;

import com.mellevia.reader.data.database.BookGroupDao;

import java.io.Serializable;
import java.util.List;

/**
 * 分组
 */
public class BookGroup implements Serializable {

    private Long id;
    private String groupName;
    private Integer updateTime;

    public BookGroup() {
    }

    public BookGroup(Long id, String groupName, Integer updateTime) {
        this.id = id;
        this.groupName = groupName;
        this.updateTime = updateTime;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public Long getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setDaoSession(DaoSession daoSession) {
        // Both fields are transient, so a deserialized group has neither until this is called
        // again.
        this.daoSession = daoSession;
        // A null session clears both fields.
        myDao = daoSession != null ? daoSession.getBookGroupDao() : null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BookGroupDao myDao;

    private List<BookRecord> books;

}
