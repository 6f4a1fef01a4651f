/*
 * One page of titles: its page number, the page count and the list, each stored as given with no
 * check between them.
 */
package com.selvolio.mobile.model.info;

import java.io.Serializable;
import java.util.List;

/**
 * 一页资讯标题，infoDataQuery 带 serviceNo 时的返回结果。
 */
public class InfoTitleList implements Serializable {

    private static final long serialVersionUID = 2206981541657328549L;

    /**
     * 本页页码，从 1 开始。
     */
    private int pageNo;

    /**
     * 总页数。
     */
    private int totalPage;

    /**
     * 本页的标题。
     */
    private List<InfoTitle> list;

    /**
     * An int field, so a page number never set reads as 0, outside the 1-based range noted on the
     * field.
     */
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<InfoTitle> getList() {
        return list;
    }

    public void setList(List<InfoTitle> list) {
        this.list = list;
    }
}
