/*
 * Builds the pick-up query: getRequestMessage returns one request message with a single unit under
 * the pick-up query function number, whose data is the base table with no fields added.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 查询提货报文
 */
public class PickUpQueryPacket extends BaseIndexedValuePacket {

    @Override
    public WfMessage getRequestMessage() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_PICK_UP_QUERY_STR);

        // No filter is added, so the query carries only what the base table itself holds.
        Map<String,String> table = buildBaseTable();

        TradeData tradeData = new TradeData();
        tradeData.setTable(table);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        return messageRequest;
    }
}
