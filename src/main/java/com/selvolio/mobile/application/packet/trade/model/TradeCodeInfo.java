/*
 * Serializable bean describing one tradable security for order entry: exchange type, code and
 * name, status, trading units, price step and limit prices, quantity limits, currency and
 * reference prices. Several prices and limits are float and the currency is short. The rest,
 * including lastPrice and priceStep, are Strings stored as set. Accessors only store and return
 * values, and nothing relates one field to another.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 证券信息，包括证券代码、证券名称、最新价等
 * </pre>
 */
public class TradeCodeInfo implements Serializable {

    /**
     * Keeping this fixed lets objects serialized earlier be read after compatible field changes;
     * an incompatible change such as retyping a field still fails.
     */
    private static final long serialVersionUID = 5533631881559767236L;

    /**
     * 交易所类别
     */
    private String exchangeType;
    /**
     * 证券代码
     */
    private String stockCode;
    /**
     * 证券名称
     */
    private String stockName;

    /**
     * stkcodeStatus is returned as the raw String set on it; no status codes are interpreted here.
     */
    public String getStkcodeStatus() {
        return stkcodeStatus;
    }

    public void setStkcodeStatus(String stkcodeStatus) {
        this.stkcodeStatus = stkcodeStatus;
    }

    /**
     * 股票状态
     */
    private String stkcodeStatus;
    /**
     * 买入单位
     */
    private String buyUnit;
    /**
     * 卖出单位
     */
    private String sellUnit;
    /**
     * 申报单位
     */
    private String reportUnit;
    /**
     * 保存单位
     */
    private String storeUnit;
    /**
     * 每手股数
     */
    private String amountPerHand;
    /**
     * 最小跳动价
     */
    private String priceStep;
    /**
     * 涨停价
     */
    private float upPrice;
    /**
     * 跌停价
     */
    private float downPrice;
    /**
     * 证券类别
     */
    private String stockType;
    /**
     * 资产标志
     */
    private String assetFlag;
    /**
     * 最高限量
     */
    private float highAmount;
    /**
     * 最低限量
     */
    private float lowAmount;
    /**
     * 币种
     */
    private short moneyType;

    /**
     * 拼音码
     */
    private String spellCode;
    /**
     * 相关证券代码
     */
    private String relativeCode;
    /**
     * 库存状态
     */
    private String hasGoods;
    /**
     * 基准价
     */
    private float basePrice;
    /**
     * 最近价
     */
    private String lastPrice;
    /**
     * 收盘价
     */
    private float closePrice;
    /**
     * 价格档位数
     */
    private String priceGrade;
    /**
     * 上市日期
     */
    private String marketDate;
    /**
     * 可用委托方式
     */
    private String enEntrustWay;

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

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

    /**
     * buyUnit, sellUnit, reportUnit and storeUnit are separate strings; none is derived from
     * amountPerHand.
     */
    public String getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(String buyUnit) {
        this.buyUnit = buyUnit;
    }

    /**
     * priceStep is a String while the limit prices are float, so checking a price against the step
     * needs parsing first.
     */
    public String getPriceStep() {
        return priceStep;
    }

    public void setPriceStep(String priceStep) {
        this.priceStep = priceStep;
    }

    public String getStoreUnit() {
        return storeUnit;
    }

    public void setStoreUnit(String storeUnit) {
        this.storeUnit = storeUnit;
    }

    /**
     * Limit prices are binary floats, so 10.01f is stored as about 10.0100002 and exact equality
     * tests against decimal prices can fail; comparing or displaying them needs rounding.
     */
    public float getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(float upPrice) {
        this.upPrice = upPrice;
    }

    public float getDownPrice() {
        return downPrice;
    }

    public void setDownPrice(float downPrice) {
        this.downPrice = downPrice;
    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    /**
     * highAmount and lowAmount are float primitives that read 0.0 when never set, so an absent
     * limit cannot be told from a zero limit.
     */
    public float getHighAmount() {
        return highAmount;
    }

    public void setHighAmount(float highAmount) {
        this.highAmount = highAmount;
    }

    public float getLowAmount() {
        return lowAmount;
    }

    public void setLowAmount(float lowAmount) {
        this.lowAmount = lowAmount;
    }

    /**
     * moneyType is a short here, unlike the int moneyType in Fund, so copying from that field
     * needs a narrowing cast.
     */
    public short getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(short moneyType) {
        this.moneyType = moneyType;
    }

    public String getSpellCode() {
        return spellCode;
    }

    public void setSpellCode(String spellCode) {
        this.spellCode = spellCode;
    }

    public String getRelativeCode() {
        return relativeCode;
    }

    public void setRelativeCode(String relativeCode) {
        this.relativeCode = relativeCode;
    }

    /**
     * isHasGoods returns the stored String, not a boolean, so callers compare its text.
     */
    public String isHasGoods() {
        return hasGoods;
    }

    public void setHasGoods(String hasGoods) {
        this.hasGoods = hasGoods;
    }

    /**
     * basePrice and closePrice are float like the limit prices, whereas lastPrice is a String, so
     * mixing them requires parsing lastPrice.
     */
    public float getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public float getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(float closePrice) {
        this.closePrice = closePrice;
    }

    public String getAssetFlag() {
        return assetFlag;
    }

    public void setAssetFlag(String assetFlag) {
        this.assetFlag = assetFlag;
    }

    public String getAmountPerHand() {
        return amountPerHand;
    }

    public void setAmountPerHand(String amountPerHand) {
        this.amountPerHand = amountPerHand;
    }

    public String getReportUnit() {
        return reportUnit;
    }

    public void setReportUnit(String reportUnit) {
        this.reportUnit = reportUnit;
    }

    public String getSellUnit() {
        return sellUnit;
    }

    public void setSellUnit(String sellUnit) {
        this.sellUnit = sellUnit;
    }

    /**
     * priceGrade is text; any numeric use needs parsing by the caller.
     */
    public String getPriceGrade() {
        return priceGrade;
    }

    public void setPriceGrade(String priceGrade) {
        this.priceGrade = priceGrade;
    }

    public String getMarketDate() {
        return marketDate;
    }

    public void setMarketDate(String marketDate) {
        this.marketDate = marketDate;
    }

    public String getEnEntrustWay() {
        return enEntrustWay;
    }

    /**
     * enEntrustWay is stored as given, and working out which entrust ways are allowed is left to
     * callers.
     */
    public void setEnEntrustWay(String enEntrustWay) {
        this.enEntrustWay = enEntrustWay;
    }
}
