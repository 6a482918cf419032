/*
 * Holds one reading background: its name, type, image path, text and title colours, and update
 * time, set through the full constructor and read back through getters. Only the id has a setter,
 * so apart from the id a loaded instance does not change. The no-argument constructor leaves every
 * field null.
 */
package com.android.tools;

import java.io.Serializable;

/**
 * 阅读背景
 */
public class ReadBg implements Serializable {
    //背景id
    private Long id;
    //名称
    private String name;
    //类型
    private Integer type;
    //路径
    private String path;
    //文字颜色
    private Integer textcolor;
    //标题颜色
    private Integer titlecolor;
    //更新时间
    private Integer updatetime;

    public ReadBg() {
    }

    /**
     * Colours are stored as Integer, so a missing colour stays null rather than 0.
     */
    public ReadBg(Long id, String name, Integer type, String path, Integer textcolor,
                  Integer titlecolor, Integer updatetime) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.path = path;
        this.textcolor = textcolor;
        this.titlecolor = titlecolor;
        this.updatetime = updatetime;
    }

    public Integer getType() {
        return type;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTextcolor() {
        return textcolor;
    }

    public String getPath() {
        return path;
    }

    public Integer getTitlecolor() {
        return titlecolor;
    }

    public Integer getUpdatetime() {
        return updatetime;
    }
}
