/*
 * Holds one bank signing record as plain strings: the channel and its name, the bank code and
 * name, the card number, the phone number the bank keeps, and the signing state. Every field
 * starts null and changes only through its setter.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 银行签约信息
 * </pre>
 * One row of the 300304 reply. signFlag holds an EnumBankAcctStatus value.
 */
public class BankSignInfo implements Serializable {

    /**
     * This is the fixed serialization version. Changing it makes instances serialized with the old
     * value fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 存管渠道
     */
    private String bankChannel;
    /**
     * 存管渠道名称
     */
    private String bankChannelName;
    /**
     * 银行代码
     */
    private String bankCode;
    /**
     * 银行名称
     */
    private String bankName;
    /**
     * 银行卡号
     */
    private String bankCardNo;
    /**
     * 银行预留手机号
     */
    private String bankMobileTel;
    /**
     * 签约状态
     */
    private String signFlag;

    public String getBankChannel() {
        return bankChannel;
    }

    public void setBankChannel(String bankChannel) {
        this.bankChannel = bankChannel;
    }

    public String getBankChannelName() {
        return bankChannelName;
    }

    public void setBankChannelName(String bankChannelName) {
        this.bankChannelName = bankChannelName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankMobileTel() {
        return bankMobileTel;
    }

    public void setBankMobileTel(String bankMobileTel) {
        this.bankMobileTel = bankMobileTel;
    }

    public String getSignFlag() {
        return signFlag;
    }

    /**
     * The flag is stored as given; nothing here checks that it is a known status value.
     */
    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }
}
