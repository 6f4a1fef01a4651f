/*
 * Builds the FN_CASH_TODAY_QUERY_STR request using only the base table, with no "query" flag.
 * Posting and reply parsing are left to BaseIndexedValuePacket.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class CashTodayPacket extends BaseIndexedValuePacket {

    @Override
    protected WfMessage getRequestMessage() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_CASH_TODAY_QUERY_STR);
        // The base table is sent unchanged, so there are no parameters to set on this packet
        // before sendRequest.
        Map<String, String> table = buildBaseTable();
        TradeData data = new TradeData();
        data.setTable(table);
        msgUnit.setData(data);
        req.getMessageUnitList().add(msgUnit);
        return req;
    }
}
