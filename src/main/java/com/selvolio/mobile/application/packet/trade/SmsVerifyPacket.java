/*
 * Posts a request under FN_VERIFY_SMS_STR with a business type, a mobile number and the unified_id
 * and unified_value pair, typing the reply as BaseResult. The class keeps no link to an
 * SmsSendPacket. Any pairing between the two requests depends only on the caller setting the same
 * bizType and mobile values on both.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class SmsVerifyPacket extends AbstractPacket<BaseResult> {

  private String bizType;

  private String mobile;

  /**
   * Sent under unified_id, and put into the table unconditionally, like unifiedValue.
   */
  private String unifiedId;

  private String unifiedValue;


  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_VERIFY_SMS_STR);
    Map<String, String> table = new HashMap<String, String>();
    // All four keys are put without checks, so an unset field becomes a null value in the table.
    // Unlike SmsSendPacket, this request has no optional key.
    table.put("biz_type", bizType);
    table.put("mobile", mobile);
    table.put("unified_id", unifiedId);
    table.put("unified_value", unifiedValue);

    TradeData req = new TradeData();
    req.setTable(table);
    unit.setData(req);
    message.getMessageUnitList().add(unit);
    postMessage(message);
  }

  public String getBizType() {
    return bizType;
  }

  public void setBizType(String bizType) {
    this.bizType = bizType;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getUnifiedId() {
    return unifiedId;
  }

  public void setUnifiedId(String unifiedId) {
    this.unifiedId = unifiedId;
  }

  public String getUnifiedValue() {
    return unifiedValue;
  }

  public void setUnifiedValue(String unifiedValue) {
    this.unifiedValue = unifiedValue;
  }



  @Override
  protected String getConnectionType() {
    return "artwork_trade";
  }
}
