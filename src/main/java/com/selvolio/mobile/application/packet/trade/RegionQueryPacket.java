/*
 * Posts a region query with an empty parameter table under FN_REGION_QUERY_STR, and types the
 * reply as Region. It extends AbstractPacket directly rather than TradePacket. For that reason it
 * builds a fresh HashMap instead of calling buildBaseTable, and it returns its own connection
 * type.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.Region;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class RegionQueryPacket extends AbstractPacket<Region> {

  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_REGION_QUERY_STR);
    // Nothing is added to this table, so the request carries only its function number and the
    // header values set above.
    Map<String, String> table = new HashMap<String, String>();

    TradeData req = new TradeData();
    req.setTable(table);
    unit.setData(req);
    message.getMessageUnitList().add(unit);
    postMessage(message);
  }

  @Override
  protected String getConnectionType() {
    return "artwork_trade";
  }

}
