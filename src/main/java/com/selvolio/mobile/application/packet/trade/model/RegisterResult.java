/*
 * Carries the result of opening an account: the client number, unified number, and the error
 * number and text.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 开户结果
 * </pre>
 * Filled from the 600000 reply row.
 */
public class RegisterResult {

    /**
     * 客户编号
     */
    private String clientId;
    /**
     * 统一认证编号
     */
    private String unifiedId;
    /**
     * 错误号
     */
    private int errorNo;
    /**
     * 错误信息
     */
    private String errorInfo;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }

    public int getErrorNo() {
        return errorNo;
    }

    /**
     * Unlike most results here, the error number is an int. An instance whose number was never set
     * therefore reads 0, the same as success.
     */
    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
