/*
 * Describes one chapter of a book as a serializable value: where it comes from (site id and name,
 * title, link), where it sits (index, pos, offset), its local file and md5, an online flag, a
 * status and an update time. ChapterListView gets lists of these from ChapterManager, either by
 * site id or by local book id, and hands them to its adapter. After construction only the status,
 * the file path and the update time can be changed.
 */
package com.android.tools;

import java.io.Serializable;

/**
 * 书籍章节实体定义
 */
public class BookChapter implements Serializable {
    private Long id;
    private Integer bookSiteId;
    private String bookSite;
    private String chapterTitle;

    /**
     * 章节下载地址
     */
    private String chapterLink;

    /**
     * 本地文件路径
     */
    private String filePath;
    /**
     * Stored as given; nothing in this class computes it or checks it against the file at
     * filePath.
     */
    private String md5;

    /**
     * 章节所在索引
     */
    private Integer index;

    /**
     *对应于本地数据库则是章节ID(不是索引)
     */
    private Integer pos;
    /**
     *对应于本地数据库则是章节偏移
     */
    private Integer offset;

    /**
     * 标记该章节是否添加至ONLINE库
     */

    private Boolean isOnline;

    /**
     * 章节状态
     */

    private Integer status;
    /**
     *对应于最后更新时间
     */

    private Integer updateTime;

    public BookChapter() {
    }

    /**
     * Thirteen arguments are assigned in order; index, pos, offset, status and updateTime are all
     * Integer, so the compiler will not catch two of them swapped.
     */
    public BookChapter(Long id, Integer bookSiteId, String bookSite, String chapterTitle, String chapterLink,
                       String filePath, String md5, Integer index, Integer pos, Integer offset, Boolean isOnline,
                       Integer status, Integer updateTime) {
        this.id = id;
        this.bookSiteId = bookSiteId;
        this.bookSite = bookSite;
        this.chapterTitle = chapterTitle;
        this.chapterLink = chapterLink;
        this.filePath = filePath;
        this.md5 = md5;
        this.index = index;
        this.pos = pos;
        this.offset = offset;
        this.isOnline = isOnline;
        this.status = status;
        this.updateTime = updateTime;
    }

    /**
     * Boxed Boolean that is null when never set, so a caller that tests it directly in an if
     * throws NullPointerException.
     */
    public Boolean getIsOnline() {
        return isOnline;
    }

    public Integer getBookSiteId() {
        return bookSiteId;
    }

    public Long getId() {
        return id;
    }

    public String getBookSite() {
        return bookSite;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getIndex() {
        return index;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getPos() {
        return pos;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public Integer getOffset() {
        return offset;
    }

    public String getFilePath() {
        return filePath;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMd5() {
        return md5;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

}
