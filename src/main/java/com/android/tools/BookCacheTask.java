/*
 * Holds one chapter-caching job for a book as a serializable record: the book's ids and title, a
 * start, end and current index, a status and two Integer timestamps. After construction only the
 * indexes, the status, the update time and the id can change. The book ids, the title and the
 * create time are set only through the ten-argument constructor.
 */
package com.android.tools;

import java.io.Serializable;

public class BookCacheTask implements Serializable {

    private Long id;
    private Long bookid;
    private String bookTitle;
    private Integer booksiteId;
    private Integer startIndex;
    /**
     * The three indexes are boxed Integers, so on a task built with the empty constructor each is
     * null, and unboxing one then throws NullPointerException.
     */
    private Integer endIndex;
    private Integer currentIndex;
    private Integer status;
    private Integer updatetime;
    private Integer createtime;

    public BookCacheTask() {
    }

    /**
     * Arguments are assigned by position; startIndex, endIndex and currentIndex share a type, so
     * swapping two of them compiles without warning.
     */
    public BookCacheTask(Long id, Long bookid, String bookTitle, Integer booksiteId, Integer startIndex, Integer endIndex,
                         Integer currentIndex, Integer status, Integer updatetime, Integer createtime) {
        this.id = id;
        this.bookid = bookid;
        this.bookTitle = bookTitle;
        this.booksiteId = booksiteId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.currentIndex = currentIndex;
        this.status = status;
        this.updatetime = updatetime;
        this.createtime = createtime;
    }

    public Integer getBooksiteId() {
        return booksiteId;
    }

    public Long getId() {
        return id;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public Long getBookid() {
        return bookid;
    }

    public void setEndIndex(Integer endIndex) {
        this.endIndex = endIndex;
    }

    public Integer getEndIndex() {
        return endIndex;
    }

    public void setCurrentIndex(Integer currentIndex) {
        this.currentIndex = currentIndex;
    }

    public Integer getCurrentIndex() {
        return currentIndex;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Writes the field spelled updatetime, which getUpdateTime reads back.
     */
    public void setUpdateTime(Integer updateTime) {
        this.updatetime = updateTime;
    }

    public Integer getUpdateTime() {
        return updatetime;
    }

    public Integer getCreateTime() {
        return createtime;
    }

}
