/*
 * Holds a user's asset level and balance, asset and business statistics in twelve String fields,
 * each tagged with a @ResultField name. Plain getters and setters expose them. Nothing is
 * computed, converted or validated here. A field stays null until it is assigned, and the getters
 * return the raw text unchanged, so callers must parse amounts before doing arithmetic or
 * comparisons.
 */
package com.selvolio.mobile.application.packet.trade.model;

import com.selvolio.mobile.model.ResultField;

public class UserQuota {

    @ResultField(name = "asset_level")
    private String assetLevel;

    @ResultField(name = "asset_level_")
    private String assetLevelName;

    /**
     * Together with the two balances below, this is stored as text. Comparing the in and out
     * totals, for example, needs parsing by the caller first.
     */
    @ResultField(name = "all_out_balance")
    private String allOutBalance;

    @ResultField(name = "all_in_balance")
    private String allInBalance;

    @ResultField(name = "all_pure_in_balance")
    private String allPureInBalance;

    @ResultField(name = "mon_need_in_balance")
    private String monNeedInBalance;

    @ResultField(name = "mon3_avg_asset")
    private String mon3AvgAsset;

    @ResultField(name = "mon3_avg_buy_business")
    private String mon3AvgBuyBusiness;

    @ResultField(name = "mon_buy_business")
    private String monBuyBusiness;

    @ResultField(name = "mon_avg_asset")
    private String monAvgAsset;

    @ResultField(name = "all_avg_asset")
    private String allAvgAsset;

    @ResultField(name = "mon6_avg_business")
    private String mon6AvgBusiness;

    public String getAssetLevel() {
        return assetLevel;
    }

    public void setAssetLevel(String assetLevel) {
        this.assetLevel = assetLevel;
    }

    public String getAssetLevelName() {
        return assetLevelName;
    }

    public void setAssetLevelName(String assetLevelName) {
        this.assetLevelName = assetLevelName;
    }

    public String getAllOutBalance() {
        return allOutBalance;
    }

    public void setAllOutBalance(String allOutBalance) {
        this.allOutBalance = allOutBalance;
    }

    public String getAllInBalance() {
        return allInBalance;
    }

    public void setAllInBalance(String allInBalance) {
        this.allInBalance = allInBalance;
    }

    public String getAllPureInBalance() {
        return allPureInBalance;
    }

    public void setAllPureInBalance(String allPureInBalance) {
        this.allPureInBalance = allPureInBalance;
    }

    public String getMonNeedInBalance() {
        return monNeedInBalance;
    }

    public void setMonNeedInBalance(String monNeedInBalance) {
        this.monNeedInBalance = monNeedInBalance;
    }

    public String getMon3AvgAsset() {
        return mon3AvgAsset;
    }

    public void setMon3AvgAsset(String mon3AvgAsset) {
        this.mon3AvgAsset = mon3AvgAsset;
    }

    public String getMon3AvgBuyBusiness() {
        return mon3AvgBuyBusiness;
    }

    public void setMon3AvgBuyBusiness(String mon3AvgBuyBusiness) {
        this.mon3AvgBuyBusiness = mon3AvgBuyBusiness;
    }

    public String getMonBuyBusiness() {
        return monBuyBusiness;
    }

    public void setMonBuyBusiness(String monBuyBusiness) {
        this.monBuyBusiness = monBuyBusiness;
    }

    public String getMonAvgAsset() {
        return monAvgAsset;
    }

    public void setMonAvgAsset(String monAvgAsset) {
        this.monAvgAsset = monAvgAsset;
    }

    public String getAllAvgAsset() {
        return allAvgAsset;
    }

    public void setAllAvgAsset(String allAvgAsset) {
        this.allAvgAsset = allAvgAsset;
    }

    public String getMon6AvgBusiness() {
        return mon6AvgBusiness;
    }

    public void setMon6AvgBusiness(String mon6AvgBusiness) {
        this.mon6AvgBusiness = mon6AvgBusiness;
    }
}
