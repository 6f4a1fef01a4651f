/*
 * Serializable bean for one new-issue pre-subscription quota record: stock identity, minimum and
 * maximum order amounts, issue sizes, schedule dates, lottery tier, listing price and fee rate.
 * All fields are Strings stored as set, with no parsing or cross-checks between them.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 新股申购额度查询（预申购信息）
 * </pre>
 */
public class PurchaseCodeInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding,
     * removing or retyping fields breaks reading objects serialized earlier.
     */
    private String stockCode; // 证券代码
    private String stockName; // 证券名称
    /**
     * The low and up amounts are independent strings; nothing checks that the low bound does not
     * exceed the up bound.
     */
    private String preOrderLowAmount; // 预申购最小委托数量
    private String preOrderUpAmount; // 预申购最大委托数量
    private String onlineDeliverAmount; // 上网发行数量
    /**
     * Dates are plain strings with no format enforced here, so ordering them as strings only works
     * if every value uses the same fixed-width layout.
     */
    private String preOrderStartDate; // 预申购开始日期
    private String preOrderEndDate; // 预申购结束日期
    private String lotteryDate; // 抽签公告日期
    private String allocateDate; // 配售日期

    private String lotteryUnit; // 中签档次
    private String marketDate; // 上市日期
    private String marketPrice; // 上市价格
    /**
     * The fee rate is stored as text, and this class does not fix whether it is a fraction or a
     * percentage.
     */
    private String preOrderFeeRate; // 手续费费率

    /**
     * issueTotalAmount and preOrderTotalAmount are set separately; the quota is not computed from
     * the issue size.
     */
    private String issueTotalAmount; // 总发行股数
    private String preOrderTotalAmount; // 预申购额度

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getPreOrderLowAmount() {
        return preOrderLowAmount;
    }

    /**
     * Setters accept null or any text, and getters return it unchanged.
     */
    public void setPreOrderLowAmount(String preOrderLowAmount) {
        this.preOrderLowAmount = preOrderLowAmount;
    }

    public String getPreOrderUpAmount() {
        return preOrderUpAmount;
    }

    public void setPreOrderUpAmount(String preOrderUpAmount) {
        this.preOrderUpAmount = preOrderUpAmount;
    }

    public String getOnlineDeliverAmount() {
        return onlineDeliverAmount;
    }

    public void setOnlineDeliverAmount(String onlineDeliverAmount) {
        this.onlineDeliverAmount = onlineDeliverAmount;
    }

    public String getPreOrderStartDate() {
        return preOrderStartDate;
    }

    public void setPreOrderStartDate(String preOrderStartDate) {
        this.preOrderStartDate = preOrderStartDate;
    }

    public String getPreOrderEndDate() {
        return preOrderEndDate;
    }

    public void setPreOrderEndDate(String preOrderEndDate) {
        this.preOrderEndDate = preOrderEndDate;
    }

    public String getLotteryDate() {
        return lotteryDate;
    }

    public void setLotteryDate(String lotteryDate) {
        this.lotteryDate = lotteryDate;
    }

    public String getAllocateDate() {
        return allocateDate;
    }

    public void setAllocateDate(String allocateDate) {
        this.allocateDate = allocateDate;
    }

    /**
     * lotteryUnit is kept as text, so comparing tiers numerically needs parsing by the caller.
     */
    public String getLotteryUnit() {
        return lotteryUnit;
    }

    public void setLotteryUnit(String lotteryUnit) {
        this.lotteryUnit = lotteryUnit;
    }

    public String getMarketDate() {
        return marketDate;
    }

    public void setMarketDate(String marketDate) {
        this.marketDate = marketDate;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getPreOrderFeeRate() {
        return preOrderFeeRate;
    }

    public void setPreOrderFeeRate(String preOrderFeeRate) {
        this.preOrderFeeRate = preOrderFeeRate;
    }

    public String getIssueTotalAmount() {
        return issueTotalAmount;
    }

    public void setIssueTotalAmount(String issueTotalAmount) {
        this.issueTotalAmount = issueTotalAmount;
    }

    public String getPreOrderTotalAmount() {
        return preOrderTotalAmount;
    }

    public void setPreOrderTotalAmount(String preOrderTotalAmount) {
        this.preOrderTotalAmount = preOrderTotalAmount;
    }
}
