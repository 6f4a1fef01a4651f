package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 业务处理结果
 * </pre>
 * Filled from the reply columns error_no and error_info; 0 means success.
 * Subclasses need their own fields: the reply is mapped onto the fields declared by the result class itself.
 */
public class BaseResult {

    /**
     * 错误号，0 表示成功
     */
    private int errorNo;
    /**
     * 错误信息
     */
    private String errorInfo;

    public int getErrorNo() {
        return errorNo;
    }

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
