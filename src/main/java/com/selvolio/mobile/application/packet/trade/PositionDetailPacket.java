/*
 * Builds the position detail query: getRequestMessage returns one request message, without posting
 * it, with a single unit under the position-detail function number and the base table unchanged.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 持仓明细.交易报文
 */
public class PositionDetailPacket extends BaseIndexedValuePacket {

    @Override
    public WfMessage getRequestMessage() {
        WfMessage wfMessage = new WfMessage();
        wfMessage.setSystemNo(TradeConstants.SYSTEM_NO);
        wfMessage.setBranchNo((byte) 0);
        wfMessage.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_POSITION_DETAIL_STR);

        // No fields are added to the base table, so this packet has no setters and nothing to
        // configure before the message is built.
        Map<String,String> map = buildBaseTable();

        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        messageUnit.setData(tradeData);
        wfMessage.getMessageUnitList().add(messageUnit);
        return wfMessage;
    }
}
