/*
 * A serializable pair of strings, the service number and its display name, with plain accessors.
 */
package com.selvolio.mobile.model.info;

import java.io.Serializable;

/**
 * 资讯服务（栏目），infoDataQuery 不带 serviceNo 时返回的服务列表中的一项。
 */
public class Services implements Serializable {

    private static final long serialVersionUID = -2783164093915523270L;

    /**
     * 服务号，查询标题列表时作为 serviceNo 发送。
     */
    private String fid;

    /**
     * 服务名称，显示在栏目选择按钮上。
     */
    private String name;

    /**
     * Null until set; kept as a string and handed back unchanged.
     */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
