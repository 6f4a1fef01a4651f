/*
 * Changes either the trade password or the fund password. The caller sets the old and new
 * passwords and an action code. sendRequest then posts one request message under the extended
 * modify-password function number, whose table is the base table plus those values. The new
 * password is written under both new-password keys.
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
public class ModifyPasswordPacket extends TradePacket<BaseResult> {

    public static final String key_old_passwd = "old_passwd";
    public static final String key_new_passwd = "new_passwd";
    public static final String key_new_passwd_again = "new_passwd_again";

    //修改交易密码
    public static final String action_in_trade_password = "1";
    //修改资金密码
    public static final String action_in_fund_password = "2";

    private String password;
    private String newPassword;
    /**
     * Expected to hold one of the two action constants above. Nothing checks it, so whatever
     * string is set, or null when unset, is sent as the l_action_in field.
     */
    private String actionIn;



    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_MODIFY_PWD_EXT_STR);


        // Uses the same password keys as the plain edit-password packet, adds the action field,
        // and goes under a different function number.
        Map<String,String> table = buildBaseTable();

        table.put(key_old_passwd, this.password);
        table.put(key_new_passwd, this.newPassword);
        table.put(key_new_passwd_again, this.newPassword);
        //1-修改交易密码， 2-修改资金密码
        table.put("l_action_in", this.actionIn);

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

    public String getActionIn() {
        return actionIn;
    }

    public void setActionIn(String actionIn) {
        this.actionIn = actionIn;
    }
}
