/*
 * Builds the latest-orders query: getRequestMessage returns one request message with a single unit
 * under the latest-entrust function number, with the base table as its data.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 最新委托查询交易报文
 */
public class LatestEntrustPacket extends BaseIndexedValuePacket {


    @Override
    public WfMessage getRequestMessage() {

        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_LATEST_ENTRUST_STR);

        Map<String, String> map = buildBaseTable();

        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        // Besides the table, the trade data gets a separate "query" entry set to "true"; none of
        // the other query packets here set it.
        tradeData.putOtherInfo("query", "true");
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        return messageRequest;
    }
}
