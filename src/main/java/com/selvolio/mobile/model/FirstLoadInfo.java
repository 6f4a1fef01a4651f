/*
 * Serializable bean holding the result of the first load: an announcement, server connection
 * settings, server time and upgrade flags. fastjson fills it through the setters. The @JSONField
 * names on each such field and on its accessors map the JSON keys "serverSite" and "upgrade_url"
 * onto the camel-case properties, while the other properties bind by their own names.
 */
package com.selvolio.mobile.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.mobile.network.shares.netaddr.ServerConfig;

import java.io.Serializable;

/**
 * 首次加载的结果信息。
 */
public class FirstLoadInfo implements Serializable {

    /**
     * Fixed serial version, which Java serialization checks when reading an instance back.
     */
    private static final long serialVersionUID = -5932638589691157532L;

    /**
     * 最新公告信息。
     * */
    private String announcement;

    /**
     * 服务器连接信息。
     */
    @JSONField(name = "serverSite")
    private ServerConfig serverSite;

    /**
     * 服务器时间。
     */
    private long time;

    /**
     * 升级标识
     * */
    private String upgrade;

    /**
     * Maps the JSON key "upgrade_url" to this camel-case field, and the same name is repeated on
     * the getter and setter.
     */
    @JSONField(name = "upgrade_url")
    private String upgradeUrl;

    /** 强制升级标识 **/
    private String enforce;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    @JSONField(name = "serverSite")
    public ServerConfig getServerSite() {
        return serverSite;
    }

    @JSONField(name = "serverSite")
    public void setServerSite(ServerConfig serverSite) {
        this.serverSite = serverSite;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    @JSONField(name = "upgrade_url")
    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    @JSONField(name = "upgrade_url")
    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getEnforce() {
        return enforce;
    }

    public void setEnforce(String enforce) {
        this.enforce = enforce;
    }

}
