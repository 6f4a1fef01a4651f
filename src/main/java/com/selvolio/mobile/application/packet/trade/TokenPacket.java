/*
 * Adds entrust-token capture to TradePacket's reply handling. After the parent processes a reply,
 * otherInfos.entrustToken is stored both on this packet and in the TradeSession singleton.
 */
package com.selvolio.mobile.application.packet.trade;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;

public abstract class TokenPacket<T> extends TradePacket<T> {
  private String entrustToken = null;

  @Override
  public void retrieveData(JSONObject jsonObject) {
    super.retrieveData(jsonObject);
    if (jsonObject == null) {
      return;
    }
    JSONObject otherInfos = jsonObject.getJSONObject("otherInfos");
    if (otherInfos != null) {
      // If a reply has otherInfos but no entrustToken key, fastjson's getString returns null, and
      // that null overwrites both the field and the session token.
      entrustToken = otherInfos.getString("entrustToken");
      TradeSession.getInstance().setEntrustToken(entrustToken);
    }
  }

  public String getEntrustToken() {
    return entrustToken;
  }
}
