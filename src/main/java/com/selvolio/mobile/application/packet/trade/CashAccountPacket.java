/*
 * Posts the FN_CASH_ACCOUNT_STR request for the fund account held in the current session. As a
 * TradeListPacket of CashAccount, the superclass reads the reply into a list.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.CashAccount;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class CashAccountPacket extends TradeListPacket<CashAccount> {

    @Override
    public void sendRequest() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_CASH_ACCOUNT_STR);
        Map<String, String> table = buildBaseTable();
        // The fund account is read from the TradeSession singleton each time sendRequest runs. The
        // session must already hold it, and a later change in the session does not affect a
        // request already posted.
        table.put("fund_account", TradeSession.getInstance().getFundAccount());
        TradeData data = new TradeData();
        data.setTable(table);
        msgUnit.setData(data);
        req.getMessageUnitList().add(msgUnit);
        postMessage(req);
    }
}
