/*
 * Carries the result of a transfer or a transfer withdrawal: the serial number, and the error
 * number and text as strings.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 转账/撤销转账结果
 * </pre>
 * Filled from the 600045/600046/335004 reply row.
 */
public class TransferResult {

    /**
     * 流水号
     */
    private String serialNo;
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

    public String getErrorNo() {
        return errorNo;
    }

    /**
     * The error number is a string; compare it as text when checking for success.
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
