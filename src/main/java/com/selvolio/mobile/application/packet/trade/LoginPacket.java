/*
 * Logs the client in and stores the result in the shared TradeSession singleton. The caller sets
 * the account, password and op station, and sendRequest posts them under the login function
 * number. When the reply arrives, setMessage copies the returned login info into the session.
 * Other packets read that session later, for example for the fund account, so the login must
 * finish before they are sent.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.LoginInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求报文
 */
public class LoginPacket extends TokenPacket<LoginInfo> {

    /**
     * 客户密码
     */
    private String password;

    /**
     * 客户号
     */
    private String account;
    private String opStation;

    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_LOGIN_STR);

        // Built as a new map rather than from buildBaseTable, with op_entrust_way fixed at "3";
        // any field left unset is stored as a null value.
        Map<String,String> mapData = new HashMap<String, String>();
        mapData.put("op_entrust_way", "3");
        mapData.put("op_station", this.opStation);
        mapData.put("passwd", this.password);
        mapData.put("client_id", this.account);

        TradeData tradeData = new TradeData();
        tradeData.setTable(mapData);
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOpStation() {
        return opStation;
    }

    public void setOpStation(String opStation) {
        this.opStation = opStation;
    }

    @Override
    protected void setMessage(Message message) {
        super.setMessage(message);
        LoginInfo info = getData();
        if (info != null) {
            TradeSession.getInstance().setFundAccount(info.getFundAccount());
            TradeSession.getInstance().setOpStation(getOpStation());
            TradeSession.getInstance().setClientId(info.getFundAccount());
            TradeSession.getInstance().setLoginInfo(info);
        }
    }

    @Override
    protected boolean isLogin() {
        return true;
    }
}
