/*
 * Holds the account identity after a trade login: the fund account, client number and client name,
 * all as strings.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 交易登录结果
 * </pre>
 * Filled from the 600041 reply row.
 */
public class LoginInfo implements Serializable {

    /**
     * This is the fixed serialization version. Changing it breaks instances serialized with the
     * old value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 资金账号
     */
    private String fundAccount;
    /**
     * 客户编号
     */
    private String clientId;
    /**
     * 客户姓名
     */
    private String clientName;

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
