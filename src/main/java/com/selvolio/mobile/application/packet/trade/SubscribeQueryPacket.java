/*
 * Builds and returns a query message under FN_TRUST_QUERY_STR without posting it. Its table holds
 * only the base entries from buildBaseTable.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class SubscribeQueryPacket extends BaseIndexedValuePacket {
  
  @Override
  public WfMessage getRequestMessage() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);

    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_TRUST_QUERY_STR);

    Map<String, String> table = buildBaseTable();
    TradeData req = new TradeData();
    req.setTable(table);
    unit.setData(req);
    message.getMessageUnitList().add(unit);
    return message;
  }
}
