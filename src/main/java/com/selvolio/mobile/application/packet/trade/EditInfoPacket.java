/*
 * Sends a change of a client's contact details as one trade request. Set the five fields first,
 * then call sendRequest. sendRequest starts from the table that buildBaseTable returns for
 * "fund_account", adds the five contact keys, wraps the table in TradeData and posts it as a
 * single unit. The system number comes from TradeConstants, unlike the message packets, which use
 * 103 directly.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 客户设置.修改联系方式报文
 */
public class EditInfoPacket extends TradePacket<BaseResult> {

    /**
     * Table keys; they are the column names UserInfoPacket reads back.
     */
    public static final String key_fix_tel = "fix_tel";
    public static final String key_mobile_tel = "mobile_tel";
    public static final String key_zipcode = "zipcode";
    public static final String key_email = "email";
    public static final String key_address = "address";

    /**
     * All five start as null and are stored exactly as given, so an empty string goes out as empty
     * and an unset one as null.
     */
    private String phone;
    private String cellPhone;
    private String zipCode;
    private String email;
    private String address;

    /**
     * Posts the base table plus the five contact fields. A field left unset is put as null.
     */
    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_EDIT_INFO_STR);

        // The contact keys are added to this table, so if it already holds an entry under one of
        // those names, the put below replaces it.
        Map<String,String> table = buildBaseTable("fund_account");

        table.put(key_fix_tel, this.phone);
        table.put(key_mobile_tel, this.cellPhone);
        table.put(key_zipcode, this.zipCode);
        table.put(key_email, this.email);
        table.put(key_address, this.address);

        // Trade units carry the table inside TradeData, unlike the message packets, which set a
        // plain map as unit data.
        TradeData tradeData = new TradeData();
        tradeData.setTable(table);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        this.postMessage(messageRequest);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
