/*
 * Posts a query under FN_SUBSCRIBE_AVAILABLE_STR for one stock code, adding to the base table from
 * TradePacket, and types the reply as SubscribeAvailable. stockCode must be set before
 * sendRequest, which reads it once at send time.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.SubscribeAvailable;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class SubscribeAvailablePacket extends TradePacket<SubscribeAvailable> {
  private String stockCode;

  public String getStockCode() {
    return stockCode;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }

  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_SUBSCRIBE_AVAILABLE_STR);
    Map<String, String> table = buildBaseTable();
    // Put even when null, unlike PurchaseQueryPacket, which leaves out a null stock code.
    table.put("stock_code", stockCode);

    TradeData req = new TradeData();
    req.setTable(table);
    unit.setData(req);
    message.getMessageUnitList().add(unit);
    postMessage(message);
  }
}
