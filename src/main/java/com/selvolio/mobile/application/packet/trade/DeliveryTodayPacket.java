/*
 * Builds the same-day delivery query as a request message that holds one unit. The unit carries
 * the delivery-today function number, and its data is the base table with nothing added.
 * getRequestMessage only returns the message and does not post it, and each call builds a new
 * message.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 当日交割.数据请求.报文
 */
public class DeliveryTodayPacket extends BaseIndexedValuePacket {

    @Override
    public WfMessage getRequestMessage() {
        WfMessage wfMessage = new WfMessage();
        wfMessage.setSystemNo(TradeConstants.SYSTEM_NO);
        wfMessage.setBranchNo((byte) 0);
        wfMessage.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_DELIVERY_TODAY_STR);
        Map<String, String> map = buildBaseTable();
        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        messageUnit.setData(tradeData);
        // The unit counts only once it is added to the message's own list; a unit that is built
        // but not added would be left out of the returned request.
        wfMessage.getMessageUnitList().add(messageUnit);
        return wfMessage;
    }
}
