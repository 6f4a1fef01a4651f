/*
 * Plain bean pairing a transfer bank branch name with its payment number; both are strings stored
 * and returned as set, with no validation.
 */
package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 转账行号
 * </pre>
 */
public class BankBranch {
    private String bankBranch; // 行名
    private String bankPayNo; // 行号

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankPayNo() {
        return bankPayNo;
    }

    public void setBankPayNo(String bankPayNo) {
        this.bankPayNo = bankPayNo;
    }
}
