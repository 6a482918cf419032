/*
 * Serializable bookmark record: the book and site it belongs to, a chapter pos and offset, a
 * title, the text content and an update time. BookmarkListView receives lists of these from
 * BookMarkManager and hands them to its adapter. Only the id can be changed after construction;
 * every other field is set through the eight-argument constructor.
 */
package com.android.tools;

import java.io.Serializable;

/**
 * 书签实体定义
 */
public class Chapter implements Serializable {
    private Long id;

    /**
     *对应于书籍在线库类型的ID
     */
    private Long bookid;
    /**
     *对应于在线书库Site ID
     */
    private Integer booksiteId;
    /**
     *对应于本地数据库则是章节ID(不是索引)
     */
    private Integer pos;
    /**
     *对应于本地数据库则是章节偏移
     */
    private Integer offset;
    /**
     *对应于章节标题
     */
    private String chapterTitle;
    /**
     *对应于章节内容,即正文
     */
    private String content;
    /**
     *对应于最后更新时间
     */

    private Integer updatetime;

    public Chapter() {
    }

    /**
     * Positional arguments; pos, offset and updatetime are all Integer, so the compiler will not
     * catch a swap.
     */
    public Chapter(Long id, Long bookid,Integer booksiteId, Integer pos, Integer offset,
                               String chapterTitle, String content, Integer updatetime) {
        this.id = id;
        this.bookid = bookid;
        this.booksiteId = booksiteId;
        this.pos = pos;
        this.offset = offset;
        this.chapterTitle = chapterTitle;
        this.content = content;
        this.updatetime = updatetime;
    }

    public Integer getBooksiteId() {
        return booksiteId;
    }

    public Long getId() {
        return id;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPos() {
        return pos;
    }

    public Long getBookid() {
        return bookid;
    }

    public String getContent() {
        return content;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getUpdateTime() {
        return updatetime;
    }

}
