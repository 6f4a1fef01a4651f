/*
 * Carries the result of asking the bank to send an SMS code: a token plus the error number and
 * text.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 银行短信验证码发送结果
 * </pre>
 * Filled from the 802015 reply row.
 */
public class ResBankSmsSend {

    /**
     * 短信令牌，随验证码一并提交
     */
    private String smsToken;
    /**
     * 错误号
     */
    private String errorNo;
    /**
     * 错误信息
     */
    private String errorInfo;

    public String getSmsToken() {
        return smsToken;
    }

    /**
     * The token is stored as received; the caller must keep it and send it back with the code the
     * user enters.
     */
    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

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
