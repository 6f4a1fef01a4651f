/*
 * Builds the match information query: getRequestMessage returns one request message with a single
 * unit under the match-info function number, whose data is the base table with nothing added.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class MatchInfoPacket extends BaseIndexedValuePacket {
    /**
     * Returns the message without posting it, and builds a new message on each call, so repeated
     * calls share no message objects.
     */
    @Override
    public WfMessage getRequestMessage() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_MATCH_INFO_STR);

        Map<String, String> map = buildBaseTable();
        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        return messageRequest;
    }
}
