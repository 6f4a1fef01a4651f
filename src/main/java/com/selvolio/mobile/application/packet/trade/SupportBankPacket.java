/*
 * Posts a query with no parameters under FN_SUPPORT_BANK_QUERY_STR and types the reply as
 * SupportBank. Like RegionQueryPacket, it extends AbstractPacket directly, sends a new empty
 * HashMap as its table and returns the fixed "artwork_trade" connection type.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.SupportBank;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class SupportBankPacket extends AbstractPacket<SupportBank> {

  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_SUPPORT_BANK_QUERY_STR);
    // No keys are added, so the request carries only the function number and the header values set
    // above.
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
