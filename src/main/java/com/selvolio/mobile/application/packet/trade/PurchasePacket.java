/*
 * Posts a purchase request with the stock code, price and amount as strings, and attaches the
 * entrust token held in the TradeSession singleton. Because it extends TokenPacket, an
 * entrustToken in the reply's otherInfos is written back into that same session. The next request
 * that reads the session therefore gets the token from the latest reply.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class PurchasePacket extends TokenPacket<BaseResult> {

  private String stockCode;
  /**
   * Price and amount are passed through as strings; nothing here parses them or checks their
   * range, so the table receives exactly the text that was set.
   */
  private String stockPrice;
  private String applyAmount;

  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_PURCHASE_STR);
    Map<String, String> table = buildBaseTable();
    table.put("stock_code", stockCode);
    table.put("stock_price", stockPrice);
    table.put("apply_amount", applyAmount);

    TradeData req = new TradeData();
    // The token comes from the session at send time, not from this packet's getEntrustToken. The
    // value sent is whatever the most recent TokenPacket reply stored there, or whatever the
    // session held before any reply.
    req.putOtherInfo("entrustToken", TradeSession.getInstance().getEntrustToken());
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

  public String getStockPrice() {
    return stockPrice;
  }

  public void setStockPrice(String stockPrice) {
    this.stockPrice = stockPrice;
  }

  public String getApplyAmount() {
    return applyAmount;
  }

  public void setApplyAmount(String applyAmount) {
    this.applyAmount = applyAmount;
  }
}
