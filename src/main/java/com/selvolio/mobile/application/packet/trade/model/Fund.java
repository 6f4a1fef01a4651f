/*
 * Serializable bean holding a set of account fund figures tagged with a currency code: balances,
 * available and withdrawable amounts, market values, and interest and fine estimates. Every amount
 * is a String stored exactly as set, with no parsing, validation or arithmetic, so totals are
 * never derived from other fields here. Only moneyType is numeric.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 资金
 * </pre>
 */
public class Fund implements Serializable {

    /**
     * Keeping this value fixed lets previously serialized Fund objects deserialize after
     * compatible edits; changing it makes them unreadable.
     */
    private static final long serialVersionUID = 2230559665324757919L;
    /**
     * 币种
     */
    private int moneyType;
    /**
     * 币别代码
     */
    private String rateKind;
    /**
     * 当前余额
     */
    private String currentBalance;
    /**
     * 日初资产
     */
    private String beginBalance;
    /**
     * 可用资金
     */
    private String enableBalance;
    /**
     * 押金
     */
    private String foregiftBalance;
    /**
     * 抵押金
     */
    private String mortgageBalance;
    /**
     * 冻结金额
     */
    private String frozenBalance;
    /**
     * 可解冻金额
     */
    private String unfrozenBalance;
    /**
     * 可取资金
     */
    private String fetchBalance;
    /**
     * 旧可取金额
     */
    private String fetchBalanceOld;
    /**
     * 可提取现金
     */
    private String fetchCash;
    /**
     * 证券市值
     */
    private String marketValue;
    /**
     * 总资产
     */
    private String assetBalance;
    /**
     * 全部利息
     */
    private String interest;
    /**
     * 积分金额
     */
    private String integralBalance;
    /**
     * 罚息积分
     */
    private String fineIntegral;
    /**
     * 预计利息
     */
    private String preInterest;
    /**
     * 预计罚息
     */
    private String preFine;
    /**
     * 预计利息税
     */
    private String preInterestTax;
    /**
     * 校正资产
     */
    private String correctBalance;
    /**
     * 资金余额
     */
    private String fundBalance;
    /**
     * 基金市值
     */
    private String opfundMarketValue;

    /**
     * moneyType is a primitive int, so a Fund whose currency was never set reads 0 and cannot be
     * told apart from an explicit 0.
     */
    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    /**
     * All String accessors pass the value straight through; null is accepted and returned
     * unchanged.
     */
    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getBeginBalance() {
        return beginBalance;
    }

    public void setBeginBalance(String beginBalance) {
        this.beginBalance = beginBalance;
    }

    public String getEnableBalance() {
        return enableBalance;
    }

    /**
     * enableBalance, frozenBalance and unfrozenBalance are unrelated as far as this class goes, so
     * changing one is not reflected in the others.
     */
    public void setEnableBalance(String enableBalance) {
        this.enableBalance = enableBalance;
    }

    public String getForegiftBalance() {
        return foregiftBalance;
    }

    public void setForegiftBalance(String foregiftBalance) {
        this.foregiftBalance = foregiftBalance;
    }

    public String getMortgageBalance() {
        return mortgageBalance;
    }

    public void setMortgageBalance(String mortgageBalance) {
        this.mortgageBalance = mortgageBalance;
    }

    public String getFrozenBalance() {
        return frozenBalance;
    }

    public void setFrozenBalance(String frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public String getUnfrozenBalance() {
        return unfrozenBalance;
    }

    public void setUnfrozenBalance(String unfrozenBalance) {
        this.unfrozenBalance = unfrozenBalance;
    }

    /**
     * fetchBalance and fetchBalanceOld are independent fields; setting one never updates the
     * other.
     */
    public String getFetchBalance() {
        return fetchBalance;
    }

    public void setFetchBalance(String fetchBalance) {
        this.fetchBalance = fetchBalance;
    }

    public String getFetchBalanceOld() {
        return fetchBalanceOld;
    }

    public void setFetchBalanceOld(String fetchBalanceOld) {
        this.fetchBalanceOld = fetchBalanceOld;
    }

    /**
     * fetchCash is kept apart from fetchBalance and is not computed from it.
     */
    public String getFetchCash() {
        return fetchCash;
    }

    public void setFetchCash(String fetchCash) {
        this.fetchCash = fetchCash;
    }

    /**
     * marketValue and opfundMarketValue are held separately, and assetBalance is not recomputed
     * from them or from fundBalance, so the three agree only if the values set agree.
     */
    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getAssetBalance() {
        return assetBalance;
    }

    public void setAssetBalance(String assetBalance) {
        this.assetBalance = assetBalance;
    }

    /**
     * Interest, integral and fine fields are stored independently; preInterestTax is not derived
     * from preInterest.
     */
    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getIntegralBalance() {
        return integralBalance;
    }

    public void setIntegralBalance(String integralBalance) {
        this.integralBalance = integralBalance;
    }

    public String getFineIntegral() {
        return fineIntegral;
    }

    public void setFineIntegral(String fineIntegral) {
        this.fineIntegral = fineIntegral;
    }

    public String getPreInterest() {
        return preInterest;
    }

    public void setPreInterest(String preInterest) {
        this.preInterest = preInterest;
    }

    public String getPreFine() {
        return preFine;
    }

    public void setPreFine(String preFine) {
        this.preFine = preFine;
    }

    public String getPreInterestTax() {
        return preInterestTax;
    }

    public void setPreInterestTax(String preInterestTax) {
        this.preInterestTax = preInterestTax;
    }

    /**
     * correctBalance is stored as given and causes no adjustment to any other balance.
     */
    public String getCorrectBalance() {
        return correctBalance;
    }

    public void setCorrectBalance(String correctBalance) {
        this.correctBalance = correctBalance;
    }

    public String getFundBalance() {
        return fundBalance;
    }

    public void setFundBalance(String fundBalance) {
        this.fundBalance = fundBalance;
    }

    public String getOpfundMarketValue() {
        return opfundMarketValue;
    }

    public void setOpfundMarketValue(String opfundMarketValue) {
        this.opfundMarketValue = opfundMarketValue;
    }

    /**
     * rateKind is a String code kept alongside the int moneyType; the two are set separately and
     * nothing checks that they match.
     */
    public String getRateKind() {
        return rateKind;
    }

    public void setRateKind(String rateKind) {
        this.rateKind = rateKind;
    }
}
