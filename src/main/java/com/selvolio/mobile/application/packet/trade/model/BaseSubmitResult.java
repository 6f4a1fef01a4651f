package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 提交结果
 * </pre>
 * Filled from the reply columns error_no and error_info; "0" means the submit was accepted.
 */
public class BaseSubmitResult implements Serializable {

    private static final long serialVersionUID = -3113624385107366614L;

    private String errorNo;
    private String errorInfo;

    public String getErrorNo() {
        return errorNo;
    }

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
