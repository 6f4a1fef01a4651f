package com.selvolio.mobile.application.packet.trade.model;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.application.packet.trade.TradeConstants;
import com.selvolio.mobile.model.ResultField;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 可撤消委托资料
 */
public class WithdrawInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable. Changing it, or the types of the fields,
     * breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1856992118603082597L;

    /**
     * The annotation binds only stockName, and it reads column stock_code_. stockCode has no
     * annotation and is set only through its setter.
     */
    @ResultField(name = "stock_code_")
    private String stockName = null;
    private String stockCode = null;
    private String currTime = null;
    private String entrustPrice = null;
    private String entrustAmount = null;
    private String businessPrice = null;
    private String businessAmount = null;
    private String statusName = null;
    private String bsName = null;
    private String entrustNo = null;
    private String cancelInfo = null;

    /**
     * Both codes start at 0, but bsName and statusName stay null until their setters run.
     */
    private int entrustStatus = 0;
    private int entrustBs = 0;

    /**
     * Not bound to any result column. This is a local selection flag.
     */
    private boolean checked = false;

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }


    /**
     * @return stockCode
     */
    public String getStockCode() {
        return stockCode;
    }


    /**
     * @param stockCode
     * the stockCode to set
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }


    /**
     * @return entrustBs
     */
    public int getEntrustBs() {
        return entrustBs;
    }


    /**
     * @param entrustBs
     * the entrustBs to set
     */
    public void setEntrustBs(int entrustBs) {
        this.entrustBs = entrustBs;
        // entrustBs must be a valid index into ENTRUST_DIRECTIONS. A negative or too-large value
        // throws after entrustBs is already stored, so bsName keeps its old text.
        this.bsName = TradeConstants.ENTRUST_DIRECTIONS[entrustBs];
    }


    /**
     * @return entrustPrice
     */
    public String getEntrustPrice() {
        return entrustPrice;
    }


    /**
     * @param entrustPrice
     * the entrustPrice to set
     */
    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }


    /**
     * @return entrustAmount
     */
    public String getEntrustAmount() {
        return entrustAmount;
    }


    /**
     * @param entrustAmount
     * the entrustAmount to set
     */
    public void setEntrustAmount(String entrustAmount) {
        this.entrustAmount = entrustAmount;
    }


    /**
     * @return businessAmount
     */
    public String getBusinessAmount() {
        return businessAmount;
    }


    /**
     * @param businessAmount
     * the businessAmount to set
     */
    public void setBusinessAmount(String businessAmount) {
        this.businessAmount = businessAmount;
    }


    /**
     * @return businessPrice
     */
    public String getBusinessPrice() {
        return businessPrice;
    }


    /**
     * @param businessPrice
     * the businessPrice to set
     */
    public void setBusinessPrice(String businessPrice) {
        this.businessPrice = businessPrice;
    }


    /**
     * @return entrustStatus
     */
    public int getEntrustStatus() {
        return entrustStatus;
    }


    /**
     * @param entrustStatus
     * the entrustStatus to set
     */
    public void setEntrustStatus(int entrustStatus) {
        this.entrustStatus = entrustStatus;
        // The same rule applies with ENTRUST_STATUS. Calling setStatusName afterwards replaces the
        // looked-up text, and calling this afterwards replaces a set name.
        this.statusName = TradeConstants.ENTRUST_STATUS[entrustStatus];
    }


    /**
     * @return currTime
     */
    public String getCurrTime() {
        return currTime;
    }


    /**
     * @param currTime
     * the currTime to set
     */
    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }


    /**
     * @return stockName
     */
    public String getStockName() {
        // 未设置名称时按股票代码查找
        if (stockName == null) {
            // The first search result is cached in stockName. With no match it stays null and the
            // search runs again on every call.
            List<StockInitInfo> list = AppStorage.Manager.getInstance().search(stockCode);
            if (list != null && list.size() > 0) {
                stockName = list.get(0).getStockName();
            }
        }
        return stockName;
    }


    /**
     * @param stockName
     * the stockName to set
     */
    public void setStockName(String stockName) {
        this.stockName = stockName;
    }


    /**
     * @return cancelInfo
     */
    public String getCancelInfo() {
        return cancelInfo;
    }


    /**
     * @param cancelInfo
     * the cancelInfo to set
     */
    public void setCancelInfo(String cancelInfo) {
        this.cancelInfo = cancelInfo;
    }


    /**
     * @return statusName
     */
    public String getStatusName() {
        return statusName;
    }


    /**
     * @param statusName
     * the statusName to set
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }


    /**
     * @return bsName
     */
    public String getBsName() {
        return bsName;
    }


    /**
     * @param bsName
     * the bsName to set
     */
    public void setBsName(String bsName) {
        // This sets the text independently of entrustBs. A later setEntrustBs overwrites it.
        this.bsName = bsName;
    }


    /**
     * @return checked
     */
    public boolean isChecked() {
        return checked;
    }


    /**
     * @param checked
     * the checked to set
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
