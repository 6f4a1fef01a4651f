/*
 * Posts a ration buy request with a ration number and amount under FN_RATION_BUY_STR, on top of
 * the base table. It inherits TokenPacket, so an entrustToken in the reply's otherInfos is saved
 * to TradeSession. The request's own TradeData carries only the table, with no otherInfo entry.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseSubmitResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class RationBuyPacket extends TokenPacket<BaseSubmitResult> {

  private String rationNo;
  private String buyAmount;

  public String getRationNo() {
    return rationNo;
  }

  public void setRationNo(String rationNo) {
    this.rationNo = rationNo;
  }

  public String getBuyAmount() {
    return buyAmount;
  }

  public void setBuyAmount(String buyAmount) {
    this.buyAmount = buyAmount;
  }

  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_RATION_BUY_STR);
    Map<String, String> table = buildBaseTable();
    // The ration number goes out under the key tgtsl_no, which differs from the field name.
    // buy_amount is sent as the raw string.
    table.put("tgtsl_no", rationNo);
    table.put("buy_amount", buyAmount);
    TradeData req = new TradeData();
    req.setTable(table);
    unit.setData(req);
    message.getMessageUnitList().add(unit);
    postMessage(message);
  }
}
