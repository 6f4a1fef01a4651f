/*
 * Collects client, identity, contact, address and bank details through setters and posts them as
 * one request under FN_REGISTER_STR, typing the reply as RegisterResult. All values stay strings,
 * and sendRequest reads them only when it runs, so every setter must be called first. Because it
 * extends AbstractPacket directly, the table starts as a new empty HashMap rather than from
 * buildBaseTable.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.RegisterResult;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class RegisterPacket extends AbstractPacket<RegisterResult> {

  private String clientName;
  /**
   * Sent under the key trade_passwd exactly as set.
   */
  private String tradePassword;
  /**
   * Sent as id_no. The matching id_kind is always the literal "ID", so no setter chooses the
   * document kind.
   */
  private String idNo;
  // Branch ID
  private String branchId;

  /**
   * Optional, like branchId: it is sent as broker_no only when CommonUtils.isBlank returns false
   * for it.
   */
  private String brokerNo;

  private String mobileTel;

  private String email;

  private String clientSex;

  /**
   * The three region codes and the address are put unconditionally, so any that were never set
   * reach the table as null values.
   */
  private String provinceCode;

  private String cityCode;

  private String districtCode;

  private String address;

  /**
   * Several bank fields map to keys that differ from the field names, for example bankAccountNo to
   * bank_acct_no and bankProvCode to bank_prov_code.
   */
  private String bankChannel;

  private String bankCode;

  private String bankBranch;

  private String bankPayNo;

  private String bankAccountNo;

  private String bankProvCode;

  private String bankCityCode;

    @Override
    public void sendRequest() {
        WfMessage message = new WfMessage();
        message.setSystemNo(TradeConstants.SYSTEM_NO);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo(TradeConstants.FN_REGISTER_STR);
        Map<String, String> table = new HashMap<String, String>();

        // Apart from branch_no and broker_no, each field is put whether or not it was set. HashMap
        // accepts null values, so missing data is not caught in this method and goes into the
        // message as null.
        table.put("trade_passwd", tradePassword);
        table.put("client_name", clientName);
        table.put("id_kind", "ID");
        table.put("id_no", idNo);
        // A null or blank branchId leaves branch_no out of the table entirely instead of sending
        // an empty value.
        if (!CommonUtils.isBlank(branchId)) {
            table.put("branch_no", branchId);
        }
        if (!CommonUtils.isBlank(brokerNo)) {
            table.put("broker_no", brokerNo);
        }

        table.put("mobile_tel", mobileTel);
        table.put("email", email);
        table.put("client_sex", clientSex);

        table.put("province_code", provinceCode);
        table.put("city_code", cityCode);
        table.put("district_code", districtCode);
        table.put("address", address);

        // The put order has no effect on the result, because a HashMap keeps no defined iteration
        // order.
        table.put("bank_channel", bankChannel);
        table.put("bank_code", bankCode);

        table.put("bank_branch", bankBranch);
        table.put("bank_pay_no", bankPayNo);
        table.put("bank_acct_no", bankAccountNo);
        table.put("bank_prov_code", bankProvCode);
        table.put("bank_city_code", bankCityCode);


        TradeData req = new TradeData();
        req.setTable(table);
        unit.setData(req);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }

  public String getClientName() {
    return clientName;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public String getTradePassword() {
    return tradePassword;
  }

  public void setTradePassword(String tradePassword) {
    this.tradePassword = tradePassword;
  }


  public String getIdNo() {
    return idNo;
  }

  public void setIdNo(String idNo) {
    this.idNo = idNo;
  }

  public String getBranchId() {
    return branchId;
  }

  public void setBranchId(String branchId) {
    this.branchId = branchId;
  }

  public String getBrokerNo() {
    return brokerNo;
  }

  public void setBrokerNo(String brokerNo) {
    this.brokerNo = brokerNo;
  }

  public String getMobileTel() {
    return mobileTel;
  }

  public void setMobileTel(String mobileTel) {
    this.mobileTel = mobileTel;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getClientSex() {
    return clientSex;
  }

  public void setClientSex(String clientSex) {
    this.clientSex = clientSex;
  }

  public String getProvinceCode() {
    return provinceCode;
  }

  public void setProvinceCode(String provinceCode) {
    this.provinceCode = provinceCode;
  }

  public String getCityCode() {
    return cityCode;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public String getDistrictCode() {
    return districtCode;
  }

  public void setDistrictCode(String districtCode) {
    this.districtCode = districtCode;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getBankChannel() {
    return bankChannel;
  }

  public void setBankChannel(String bankChannel) {
    this.bankChannel = bankChannel;
  }

  public String getBankCode() {
    return bankCode;
  }

  public void setBankCode(String bankCode) {
    this.bankCode = bankCode;
  }

  public String getBankBranch() {
    return bankBranch;
  }

  public void setBankBranch(String bankBranch) {
    this.bankBranch = bankBranch;
  }

  public String getBankPayNo() {
    return bankPayNo;
  }

  public void setBankPayNo(String bankPayNo) {
    this.bankPayNo = bankPayNo;
  }

  public String getBankAccountNo() {
    return bankAccountNo;
  }

  public void setBankAccountNo(String bankAccountNo) {
    this.bankAccountNo = bankAccountNo;
  }

  public String getBankProvCode() {
    return bankProvCode;
  }

  public void setBankProvCode(String bankProvCode) {
    this.bankProvCode = bankProvCode;
  }

  public String getBankCityCode() {
    return bankCityCode;
  }

  public void setBankCityCode(String bankCityCode) {
    this.bankCityCode = bankCityCode;
  }

  /**
   * Returns the same fixed "artwork_trade" string as the other AbstractPacket subclasses in this
   * package.
   */
  @Override
  protected String getConnectionType() {
    return "artwork_trade";
  }
}
