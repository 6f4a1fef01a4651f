/*
 * Holds one administrative region as strings. The regions form a tree through the parent code.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 行政区域
 * </pre>
 * One row of the 100011 reply; provinces have father id "0".
 */
public class Region {

    /**
     * 区域代码
     */
    private String regionCode;
    /**
     * 区域名称
     */
    private String regionName;
    /**
     * 上级区域代码
     */
    private String fatherId;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getFatherId() {
        return fatherId;
    }

    /**
     * A child region is linked by setting this to its parent's region code; nothing here checks
     * that the parent exists.
     */
    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }
}
