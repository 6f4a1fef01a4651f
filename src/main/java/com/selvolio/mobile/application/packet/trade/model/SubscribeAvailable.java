/*
 * Serializable holder for one subscribable amount, kept as a String exactly as set; with no
 * serialVersionUID declared, Java derives one from the class shape.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 可申购数量
 * </pre>
 */
public class SubscribeAvailable implements Serializable {

    // 可申购数量
    private String enableAmount;

    public String getEnableAmount() {
        return enableAmount;
    }

    public void setEnableAmount(String enableAmount) {
        this.enableAmount = enableAmount;
    }
}
