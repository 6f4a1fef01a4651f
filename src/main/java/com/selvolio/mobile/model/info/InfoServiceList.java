/*
 * Wraps a list of Services in a serializable holder; the list is stored and returned as given, and
 * is null until set.
 */
package com.selvolio.mobile.model.info;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯服务列表，infoDataQuery 不带 serviceNo 时的返回结果。
 */
public class InfoServiceList implements Serializable {

    private static final long serialVersionUID = 7310583262411840733L;

    /**
     * 服务列表，顺序即栏目按钮的顺序。
     */
    private List<Services> services;

    public List<Services> getServices() {
        return services;
    }

    public void setServices(List<Services> services) {
        this.services = services;
    }
}
