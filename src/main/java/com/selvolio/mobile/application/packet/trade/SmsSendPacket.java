/*
 * Posts a request under FN_SEND_SMS_STR with a business type, mobile number and client IP, plus
 * optional code_length and code_expiry values, and types the reply as SmsSendResult. The two
 * optional values are left out of the table when blank. It extends AbstractPacket, so it builds
 * its own HashMap table and returns the fixed "artwork_trade" connection type.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.SmsSendResult;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class SmsSendPacket extends AbstractPacket<SmsSendResult> {


  private String bizType;

  private String mobile;
  private String clientIp;

  /**
   * Kept as a string and sent without parsing; codeExpiry is handled the same way, and no numeric
   * check happens in this class.
   */
  private String codeLength;

  private String codeExpiry;

  @Override
  public void sendRequest() {
    WfMessage message = new WfMessage();
    message.setSystemNo(TradeConstants.SYSTEM_NO);
    message.setBranchNo((byte) 0);
    message.setEventType(EventType.REQUEST);
    WfMessageUnit unit = new WfMessageUnit();
    unit.setFuncNo(TradeConstants.FN_SEND_SMS_STR);
    Map<String, String> table = new HashMap<String, String>();
    // biz_type, mobile and client_ip are always put, so each becomes a null value in the table if
    // its setter was not called.
    table.put("biz_type", bizType);
    table.put("mobile", mobile);
    table.put("client_ip", clientIp);
    // A null or blank codeLength or codeExpiry omits that key entirely, unlike the three keys
    // above, which are always present.
    if (!CommonUtils.isBlank(codeLength)) {
      table.put("code_length", codeLength);
    }
    if (!CommonUtils.isBlank(codeExpiry)) {
      table.put("code_expiry", codeExpiry);
    }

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

  public String getClientIp() {
    return clientIp;
  }

  public void setClientIp(String clientIp) {
    this.clientIp = clientIp;
  }

  public String getCodeLength() {
    return codeLength;
  }

  public void setCodeLength(String codeLength) {
    this.codeLength = codeLength;
  }

  public String getCodeExpiry() {
    return codeExpiry;
  }

  public void setCodeExpiry(String codeExpiry) {
    this.codeExpiry = codeExpiry;
  }

  @Override
  protected String getConnectionType() {
    return "artwork_trade";
  }
}
