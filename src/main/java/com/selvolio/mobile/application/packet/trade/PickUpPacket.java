/*
 * Submits a pick-up application for a fund. The caller fills in the fund code, take way, amount,
 * request id, contact details and remark through the setters. sendRequest then copies all nine
 * values into the base table and posts one request message under the pick-up function number. The
 * reply is typed as a submit result, the same type the cancel packet uses.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseSubmitResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 提货申请报文
 */
public class PickUpPacket extends TokenPacket<BaseSubmitResult> {

    /**
     * 基金代码
     */
    private String stockCode;

    /**
     * Sent under the take_way key. Its allowed values are not defined in this class, so the caller
     * must supply one the server accepts.
     */
    private String takeWay;

    /**
     *提货份额
     */
    private String takeAmount;

    /**
     * 钞汇请求编号
     */
    private String csDtlId;

    /**
     *联系人
     */
    private String contacts;
    /**
     *联系地址
     */
    private String contactsAddress;
    /**
     *联系邮编
     */
    private String contactsZipcode;
    /**
     *联系人手机
     */
    private String contactsMobile;
    /**
     *备注
     */
    private String remark;


    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getTakeWay() {
        return takeWay;
    }

    public void setTakeWay(String takeWay) {
        this.takeWay = takeWay;
    }

    public String getTakeAmount() {
        return takeAmount;
    }

    public void setTakeAmount(String takeAmount) {
        this.takeAmount = takeAmount;
    }

    public String getCsDtlId() {
        return csDtlId;
    }

    public void setCsDtlId(String csDtlId) {
        this.csDtlId = csDtlId;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }

    public String getContactsZipcode() {
        return contactsZipcode;
    }

    public void setContactsZipcode(String contactsZipcode) {
        this.contactsZipcode = contactsZipcode;
    }

    public String getContactsMobile() {
        return contactsMobile;
    }

    public void setContactsMobile(String contactsMobile) {
        this.contactsMobile = contactsMobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Reads every field when it runs, so all setters must be called before it; later changes do
     * not alter a message that was already posted.
     */
    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_PICK_UP_STR);

        // Every field is put in unconditionally, unlike the holdings query, which skips a null
        // code; an unset field goes in as a null value.
        Map<String,String> table = buildBaseTable();
        table.put("stock_code", this.stockCode);
        table.put("take_way", this.takeWay);
        // The amount stays a string, so this class does no parsing or range check on it.
        table.put("take_amount", this.takeAmount); //份额
        table.put("cs_dtl_id", this.csDtlId); //钞汇请求编号
        table.put("contacts", this.contacts); //获取联系人
        table.put("contacts_address", this.contactsAddress); //联系地址
        table.put("contacts_zipcode", this.contactsZipcode); //联系邮编
        table.put("contacts_mobile", this.contactsMobile); //联系人手机
        // Each key is the snake_case form of its field name. Renaming a field does not change its
        // key, and the key must still match what the server reads.
        table.put("remark", this.remark); //备注


        TradeData tradeData = new TradeData();
        tradeData.setTable(table);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        this.postMessage(messageRequest);
    }

}
