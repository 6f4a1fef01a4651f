package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销交易。
 */
public class LogoutPacket extends TradePacket<Object> {

    /**
     * Posts the logout request after ending the local session.
     */
    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo("280001");

        Map<String,String> mapData = new HashMap<String, String>();
        // The fund account is read here, before logout() runs, so the request carries the value
        // the session held at that point.
        mapData.put("fund_account", TradeSession.getInstance().getFundAccount());

        TradeData tradeData = new TradeData();
        tradeData.setTable(mapData);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        // The session is ended before the request is posted, whatever the reply turns out to be.
        TradeSession.getInstance().logout();
        
        this.postMessage(messageRequest);
    }

    /**
     * The session has just been ended above, so the trade-session gate would hold the request
     * back as a timeout and the server would never hear of the logout; like the login, it skips
     * the gate.
     */
    @Override
    protected boolean isLogin() {
        return true;
    }
}
