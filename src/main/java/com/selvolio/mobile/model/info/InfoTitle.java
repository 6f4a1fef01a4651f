/*
 * A serializable title entry of four fields with plain accessors: an id string, the title, a date
 * kept as text and an int flag.
 */
package com.selvolio.mobile.model.info;

import java.io.Serializable;

/**
 * 资讯标题，标题列表中的一项。
 */
public class InfoTitle implements Serializable {

    private static final long serialVersionUID = -6493427380927135664L;

    /**
     * 资讯序列号，读取文章内容（infoContentQuery）时发送。
     */
    private String serialId;

    /**
     * 标题。
     */
    private String title;

    /**
     * 发布日期。
     */
    private String date;

    /**
     * 标记，1 表示在标题后显示标记图标。
     */
    private int isFlag;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The flag is an int that defaults to 0, so an entry whose flag was never set counts as
     * unflagged.
     */
    public int getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(int isFlag) {
        this.isFlag = isFlag;
    }
}
