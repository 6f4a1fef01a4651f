/*
 * Builds and posts one bank sign request. The caller fills the eight string fields through the
 * setters and then calls sendRequest. sendRequest starts from the table that buildBaseTable
 * returns, puts each field under its key, and posts one message unit under FN_BANK_SIGN_STR. The
 * reply is typed as BaseResult through AbstractTradePacket, which handles it; nothing in this
 * class reads a response.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankSignPacket extends AbstractTradePacket<BaseResult> {

    /**
     * None of these fields is checked or given a default. A field left unset is put into the
     * request table as null, so set all eight before calling sendRequest.
     */
    private String bankChannel;
    private String bankCode;
    private String mobileTel;
    private String bankAcctNo;
    private String realName;
    private String smsToken;
    private String smsVerifyCode;
    private String bankPayNo;

    @Override
    public void sendRequest() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        // Branch 0 and the REQUEST event type are the same header values the other packets
        // alongside this one write before adding their message unit.
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_BANK_SIGN_STR);
        // The bank fields are put after buildBaseTable returns. If the base table already holds
        // one of these keys, the value set on this packet replaces it.
        Map<String, String> table = buildBaseTable();
        table.put("bank_channel", bankChannel);
        table.put("bank_code", bankCode);
        table.put("mobile_tel", mobileTel);
        table.put("bank_acct_no", bankAcctNo);
        table.put("real_name", realName);
        table.put("sms_token", smsToken);
        table.put("sms_verify_code", smsVerifyCode);
        table.put("bank_pay_no", bankPayNo);
        TradeData data = new TradeData();
        data.setTable(table);
        msgUnit.setData(data);
        req.getMessageUnitList().add(msgUnit);
        postMessage(req);
    }

    public String getBankChannel() {
        return bankChannel;
    }

    public void setBankChannel(String bankChannel) {
        this.bankChannel = bankChannel;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    public String getBankAcctNo() {
        return bankAcctNo;
    }

    public void setBankAcctNo(String bankAcctNo) {
        this.bankAcctNo = bankAcctNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getSmsVerifyCode() {
        return smsVerifyCode;
    }

    public void setSmsVerifyCode(String smsVerifyCode) {
        this.smsVerifyCode = smsVerifyCode;
    }

    public String getBankPayNo() {
        return bankPayNo;
    }

    public void setBankPayNo(String bankPayNo) {
        this.bankPayNo = bankPayNo;
    }
}
