/*
 * Holds one fund account's balances for one money type. The current, usable, frozen and
 * withdrawable amounts are kept as strings, so any arithmetic or comparison needs parsing first.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 资金账户
 * </pre>
 * One row of the 600044 reply; amounts are kept as the strings sent.
 */
public class CashAccount implements Serializable {

    /**
     * This is the fixed serialization version. Changing it breaks reading back instances
     * serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 资金账号
     */
    private String fundAccount;
    /**
     * 币种
     */
    private String moneyType;
    /**
     * 当前余额
     */
    private String currentBalance;
    /**
     * 可用资金
     */
    private String enableBalance;
    /**
     * 冻结金额
     */
    private String frozenBalance;
    /**
     * 可取资金
     */
    private String fetchBalance;

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    /**
     * Usable and withdrawable funds are separate fields; one cannot be derived from the other
     * here.
     */
    public String getEnableBalance() {
        return enableBalance;
    }

    public void setEnableBalance(String enableBalance) {
        this.enableBalance = enableBalance;
    }

    public String getFrozenBalance() {
        return frozenBalance;
    }

    /**
     * A frozen amount is stored as received, with no relation to the current balance enforced.
     */
    public void setFrozenBalance(String frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public String getFetchBalance() {
        return fetchBalance;
    }

    public void setFetchBalance(String fetchBalance) {
        this.fetchBalance = fetchBalance;
    }
}
