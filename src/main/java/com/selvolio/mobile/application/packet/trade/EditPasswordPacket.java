/*
 * Sends a password change request. The caller first sets the current and new passwords.
 * sendRequest then copies them into the base table and posts one request message with a single
 * unit under the edit-password function number. The fields are read only when sendRequest runs, so
 * both setters must be called before it.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 客户设置.修改密码报文
 */
public class EditPasswordPacket extends TradePacket<BaseResult> {

    /**
     * These are the table keys the request is sent with. The new password fills both the new key
     * and the repeated key, so the confirmation that is sent always equals the new value.
     */
    public static final String key_old_passwd = "old_passwd";
    public static final String key_new_passwd = "new_passwd";
    public static final String key_new_passwd_again = "new_passwd_again";

    /**
     * Held as plain fields until sendRequest reads them; a password that was never set is put into
     * the table as null.
     */
    private String password;
    private String newPassword;

    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_EDIT_PASSWORD_STR);

        Map<String,String> table = buildBaseTable();

        table.put(key_old_passwd, this.password);
        table.put(key_new_passwd, this.newPassword);
        table.put(key_new_passwd_again, this.newPassword);

        TradeData tradeData = new TradeData();
        tradeData.setTable(table);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        this.postMessage(messageRequest);

    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

}
