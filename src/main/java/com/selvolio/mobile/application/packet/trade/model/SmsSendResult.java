/*
 * Extends BaseResult with one unifiedId string, which is stored and returned exactly as set.
 */
package com.selvolio.mobile.application.packet.trade.model;

public class SmsSendResult extends BaseResult {

    private String unifiedId;

    public String getUnifiedId() {
        return unifiedId;
    }

    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }
}
