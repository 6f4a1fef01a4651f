/*
 * Plain bean holding one bank transfer province name as a string, stored and returned unchanged.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 银行转账省份
 * </pre>
 */
public class BankProvince {

    private String bankProv; // 省份

    public String getBankProv() {
        return bankProv;
    }

    public void setBankProv(String bankProv) {
        this.bankProv = bankProv;
    }
}
