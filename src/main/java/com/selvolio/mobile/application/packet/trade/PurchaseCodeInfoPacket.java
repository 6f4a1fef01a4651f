/*
 * Sends a one-unit request under FN_PURCHASE_CODEINFO_STR for a single stock code, and TradePacket
 * types the reply as PurchaseCodeInfo. The caller sets stockCode and then calls sendRequest. That
 * method starts from buildBaseTable, adds stock_code and posts the message.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.PurchaseCodeInfo;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class PurchaseCodeInfoPacket extends TradePacket<PurchaseCodeInfo> {

  /**
   * Read only when sendRequest runs, so it must be set before that call; a null value is still put
   * under stock_code.
   */
  private String stockCode;


  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_PURCHASE_CODEINFO_STR);
    Map<String, String> table = buildBaseTable();
    table.put("stock_code", stockCode);

    TradeData req = new TradeData();
    req.setTable(table);
    unit.setData(req);
    message.getMessageUnitList().add(unit);
    postMessage(message);
  }

  public String getStockCode() {
    return stockCode;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }
}
