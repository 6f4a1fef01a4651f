package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 委托结果
 * </pre>
 * The entrust number the server gave the order, or the order that was withdrawn (column
 * entrust_no).
 */
public class EntrustResult implements Serializable {

    private static final long serialVersionUID = 6640316372255468121L;

    private String entrustNo;

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }
}
