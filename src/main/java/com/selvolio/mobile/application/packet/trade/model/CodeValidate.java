/*
 * Carries the result of validating one security code: the code, its name, and the error number and
 * text as strings.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 证券代码校验结果
 * </pre>
 * Filled from the 333000 reply row.
 */
public class CodeValidate {

    /**
     * 证券代码
     */
    private String stockCode;
    /**
     * 证券名称
     */
    private String stockName;
    /**
     * 错误号
     */
    private String errorNo;
    /**
     * 错误信息
     */
    private String errorInfo;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getErrorNo() {
        return errorNo;
    }

    /**
     * The error number is a string; a check for success compares it as text.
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
