/*
 * Records one reading statistics row of reading time, word count and a creation value, filled
 * through the constructor and read back through getters. Only the id can be changed afterwards.
 */
package com.android.tools;

import java.io.Serializable;

/**
 * 阅读统计
 */
public class ReadStatistics implements Serializable {

    private Long id;
    //阅读时长
    private Integer time;
    //阅读字数
    private Integer wordcount;
    //阅读日期
    private Integer gmt_create;

    public ReadStatistics() {
    }

    public ReadStatistics(Long id, Integer time, Integer wordcount, Integer gmt_create) {
        this.id = id;
        this.time = time;
        this.wordcount = wordcount;
        this.gmt_create = gmt_create;
    }

    public Integer getTime() {
        return time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getWordcount() {
        return wordcount;
    }

    /**
     * Exposes the gmt_create field under a camel-case name.
     */
    public Integer getGmtCreate() {
        return gmt_create;
    }
}
