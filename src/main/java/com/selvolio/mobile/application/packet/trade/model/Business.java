/*
 * Serializable bean for one trade result row: security name and code, price, amount and balance as
 * strings, status codes and names, and the buy/sell category. Only setEntrustBs does more than
 * store a value, because it also derives bsName from TradeConstants.ENTRUST_DIRECTIONS.
 */
package com.selvolio.mobile.application.packet.trade.model;

import com.selvolio.mobile.application.packet.trade.TradeConstants;

import java.io.Serializable;

public class Business implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 2290149799067531056L;

    /**
     * 真实状态
     */
    public static final String[] REAL_STATUS = new String[]{"", "\u6210\u4ea4", "\u5e9f\u5355"};

    /**
     * 证券名称
     */
    private String stockName;
    /**
     * 证券代码
     */
    private String stockCode;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * 当前时间
     */
    private String currTime;
    /**
     * 成交价格
     */
    private String businessPrice;
    /**
     * 成交数量
     */
    private String businessAmount;
    /**
     * 成交金额
     */
    private String businessBalance;
    /**
     * 状态名称
     */
    private String statusName;
    /**
     * 委托买卖方向
     */
    private String realType;
    /**
     * 买卖方向名称，由委托买卖类别得出
     */
    private String bsName;
    /**
     * 成交编号
     */
    private String businessNo;
    /**
     * 此笔委托的废单原因
     */
    private String cancelInfo;
    /**
     * 真实委托状态
     */
    private int realStatus;
    /**
     * 真实委托状态名称
     */
    private String realStatusName;
    /**
     * 委托状态
     */
    private int entrustStatus;
    /**
     * 买卖类别编码
     */
    private int entrustBs;

    public String getCurrTime() {
        return currTime;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    /**
     * Price, amount and balance are kept as the strings received; nothing here parses or checks
     * them.
     */
    public String getBusinessPrice() {
        return businessPrice;
    }

    public void setBusinessPrice(String businessPrice) {
        this.businessPrice = businessPrice;
    }

    public String getBusinessAmount() {
        return businessAmount;
    }

    public void setBusinessAmount(String businessAmount) {
        this.businessAmount = businessAmount;
    }

    public String getBusinessBalance() {
        return businessBalance;
    }

    public void setBusinessBalance(String businessBalance) {
        this.businessBalance = businessBalance;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getBsName() {
        return bsName;
    }

    /**
     * setBsName overwrites the name derived by setEntrustBs, so whichever of the two runs last
     * decides bsName.
     */
    public void setBsName(String bsName) {
        this.bsName = bsName;
    }

    /**
     * realType is a string code separate from the int entrustBs, and setting it does not touch
     * bsName.
     */
    public String getRealType() {
        return realType;
    }

    public void setRealType(String realType) {
        this.realType = realType;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getCancelInfo() {
        return cancelInfo;
    }

    public void setCancelInfo(String cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    /**
     * entrustStatus and realStatus are primitives, so a value that was never set reads as 0.
     */
    public int getEntrustStatus() {
        return entrustStatus;
    }

    public void setEntrustStatus(int entrustStatus) {
        this.entrustStatus = entrustStatus;
    }

    public int getEntrustBs() {
        return entrustBs;
    }

    /**
     * setEntrustBs uses the code as an index into ENTRUST_DIRECTIONS, so code 1 stores
     * ENTRUST_DIRECTIONS[1]. Because the field is assigned first, a code outside the array's range
     * throws ArrayIndexOutOfBoundsException after entrustBs has already changed, leaving bsName at
     * its previous value.
     */
    public void setEntrustBs(int entrustBs) {
        this.entrustBs = entrustBs;
        bsName = TradeConstants.ENTRUST_DIRECTIONS[entrustBs];
    }

    public int getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public String getRealStatusName() {
        return realStatusName;
    }

    /**
     * realStatusName is set independently of realStatus, and nothing here keeps the two in step.
     */
    public void setRealStatusName(String realStatusName) {
        this.realStatusName = realStatusName;
    }
}
