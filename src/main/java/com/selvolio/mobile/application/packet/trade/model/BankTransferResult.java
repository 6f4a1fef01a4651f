/*
 * Carries the outcome of one transfer request as strings: a serial number, an optional page
 * address, and the error number and text.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 银证转账结果
 * </pre>
 * Filled from the 300301/300302 reply row. errorNo is the string "0" on success.
 */
public class BankTransferResult {

    /**
     * 转账流水号
     */
    private String serialNo;
    /**
     * 支付页面地址，非空时在浏览器打开
     */
    private String returnUrl;
    /**
     * 错误号
     */
    private String errorNo;
    /**
     * 错误信息
     */
    private String errorInfo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * A null or empty address means there is no page to open.
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getErrorNo() {
        return errorNo;
    }

    /**
     * The error number is a string, so success must be tested by string comparison with "0", not
     * numerically.
     */
    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
