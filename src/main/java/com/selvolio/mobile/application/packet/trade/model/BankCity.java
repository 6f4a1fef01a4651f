/*
 * Plain bean holding one bank transfer city name as a string, stored and returned unchanged.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 银行转帐城市
 * </pre>
 */
public class BankCity {

    private String bankCity; // 城市名

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }
}
