/*
 * Sends a bank branch query filtered by channel, province, city and bank name for the current
 * trade session. The request table starts from buildBaseTable, so it also carries the session's
 * station and client id. The send goes through AbstractTradePacket.postMessage, which may answer
 * with a local timeout message instead of sending.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BankBranch;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankBranchPacket extends AbstractTradePacket<BankBranch> {
	private String bankChannel;
	private String bankProv;
	private String bankCity;
	private String bankName;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_BRANCH_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// buildBaseTable() with no arguments gives only the three session fields. The four filters
		// are then added as given, nulls included.
		map.put("bank_channel", bankChannel);
		map.put("bank_prov", bankProv);
		map.put("bank_city", bankCity);
		map.put("bank_name", bankName);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		// Resolves to AbstractTradePacket.postMessage, which applies the fund-account and idle
		// checks and refreshes the shared clock when the send is allowed.
		super.postMessage(msg);
	}

	public String getBankChannel() {
		return bankChannel;
	}

	public void setBankChannel(String bankChannel) {
		this.bankChannel = bankChannel;
	}

	public String getBankProv() {
		return bankProv;
	}

	public void setBankProv(String bankProv) {
		this.bankProv = bankProv;
	}

	public String getBankCity() {
		return bankCity;
	}

	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
