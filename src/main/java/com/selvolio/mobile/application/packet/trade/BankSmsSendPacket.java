/*
 * Posts the bank SMS send request. The caller sets the channel, business type, phone number and
 * amount, and then calls sendRequest. It adds them to the base table and posts one message unit
 * under FN_BANK_SMS_SEND_STR. The class extends TokenPacket with ResBankSmsSend as its result
 * type, so the superclass reads the reply.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.ResBankSmsSend;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankSmsSendPacket extends TokenPacket<ResBankSmsSend> {


    private String bankChannel;
    private String czbBusiType;
    private String mobileTel;
    /**
     * The amount is a String and is sent exactly as given, so the caller must do any formatting or
     * validation.
     */
    private String occurBalance;

    public String getBankChannel() {
        return bankChannel;
    }

    public void setBankChannel(String bankChannel) {
        this.bankChannel = bankChannel;
    }

    public String getCzbBusiType() {
        return czbBusiType;
    }

    public void setCzbBusiType(String czbBusiType) {
        this.czbBusiType = czbBusiType;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    public String getOccurBalance() {
        return occurBalance;
    }

    public void setOccurBalance(String occurBalance) {
        this.occurBalance = occurBalance;
    }

    @Override
    public void sendRequest() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_BANK_SMS_SEND_STR);
        // These fields are added after the base table is built, so each one overrides the same key
        // from it. An unset field goes in as null.
        Map<String, String> table = buildBaseTable();
        table.put("bank_channel", bankChannel);
        table.put("czb_busi_type", czbBusiType);
        table.put("mobile_tel", mobileTel);
        table.put("occur_balance", occurBalance);
        TradeData data = new TradeData();
        data.setTable(table);
        msgUnit.setData(data);
        req.getMessageUnitList().add(msgUnit);
        postMessage(req);
    }
}
