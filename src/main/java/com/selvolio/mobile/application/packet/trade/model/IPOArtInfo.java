/*
 * Serializable bean for one subscribed new-issue payment record: stock code, batch id, selected
 * and paid amounts, payment and allocation status codes with their descriptions, and client
 * rationable shares. Each field carries a @ResultField name in snake_case that is separate from
 * its Java name.
 */
package com.selvolio.mobile.application.packet.trade.model;

import com.selvolio.mobile.model.ResultField;

import java.io.Serializable;

/**
 * <pre>
 * 新股申购已认购缴款信息
 * </pre>
 */
public class IPOArtInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after field edits that keep the
     * stored form compatible.
     */
    private static final long serialVersionUID = 6397191218717147027L;

    /**
     * 证券代码
     */
    @ResultField(name = "stock_code")
    private String stockCode;

    /**
     * 申购编号
     */
    @ResultField(name = "batch_id")
    private String batchId;

    /**
     * 申购数量
     */
    @ResultField(name = "selected_amount")
    private String selectedAmount;

    /**
     * 缴款金额
     */
    @ResultField(name = "pay_amount")
    private String payAmount;

    /**
     * 缴款交易状态
     */
    @ResultField(name = "pay_status")
    private String payStatus;

    /**
     * 缴款交易状态描述
     */
    @ResultField(name = "pay_status_")
    private String payStatusName;

    /**
     * 配售结果业务状态
     */
    @ResultField(name = "sales_action_status")
    private String salesActionStatus;

    /**
     * 配售结果业务状态描述
     */
    @ResultField(name = "sales_action_status_")
    private String salesActionStatusName;

    /**
     * 客户可配股份
     */
    @ResultField(name = "client_ration_share")
    private String clientRationShare;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getSelectedAmount() {
        return selectedAmount;
    }

    public void setSelectedAmount(String selectedAmount) {
        this.selectedAmount = selectedAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * payStatusName's annotation name differs from payStatus's only by a trailing underscore, so
     * both must stay exactly as written to remain distinct.
     */
    public String getPayStatusName() {
        return payStatusName;
    }

    public void setPayStatusName(String payStatusName) {
        this.payStatusName = payStatusName;
    }

    public String getSalesActionStatus() {
        return salesActionStatus;
    }

    public void setSalesActionStatus(String salesActionStatus) {
        this.salesActionStatus = salesActionStatus;
    }

    /**
     * The same trailing-underscore pairing links salesActionStatus with salesActionStatusName.
     */
    public String getSalesActionStatusName() {
        return salesActionStatusName;
    }

    public void setSalesActionStatusName(String salesActionStatusName) {
        this.salesActionStatusName = salesActionStatusName;
    }

    /**
     * clientRationShare is a String like the amounts, so any numeric use needs parsing by the
     * caller.
     */
    public String getClientRationShare() {
        return clientRationShare;
    }

    public void setClientRationShare(String clientRationShare) {
        this.clientRationShare = clientRationShare;
    }
}
