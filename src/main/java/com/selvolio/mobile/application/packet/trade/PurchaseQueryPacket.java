/*
 * Builds a query message under FN_PURCHASE_QUERY_STR and returns it from getRequestMessage instead
 * of posting it. The only parameter beyond the base table is an optional stock code filter.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class PurchaseQueryPacket extends BaseIndexedValuePacket {

  private String stockCode;

  @Override
  protected WfMessage getRequestMessage() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);

    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_PURCHASE_QUERY_STR);

    Map<String, String> table = buildBaseTable();
    // Only null skips the key. An empty string is still sent as stock_code, so dropping the filter
    // needs setStockCode(null).
    if(stockCode != null) {
      table.put("stock_code", stockCode);
    }
    TradeData req = new TradeData();
    req.setTable(table);
    unit.setData(req);
    message.getMessageUnitList().add(unit);
    return message;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }
}
