/*
 * Describes one bank available under a custody channel: the channel code and name and the bank
 * code and name, all as strings. These are the same four fields that lead BankSignInfo, without
 * the card, phone or signing state, and this class is not Serializable.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 支持的存管银行
 * </pre>
 * One row of the 600011 reply: a bank of a custody channel.
 */
public class SupportBank {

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

    /**
     * The bank code identifies the bank within its channel; nothing here links it to a name table.
     */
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
}
