/*
 * Sends a request that sets the bank channel for a money type and a bank account type. The request
 * sits on top of the session base table and goes out through AbstractTradePacket's gated
 * postMessage. All three values come from setters and are read when sendRequest runs.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankChannelChangePacket extends AbstractTradePacket<BaseResult> {
	private String moneyType;
	private String bankAcctType;
	private String bankChannel;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_CHANNEL_CHANGE_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// buildBaseTable is called without "money_type", so the caller's moneyType is the only
		// value for this key. Because this put comes later, it would overwrite the fixed value
		// even if that attribute were passed.
		map.put("money_type", moneyType);
		map.put("bank_acct_type", bankAcctType);
		map.put("bank_channel", bankChannel);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		// A send rejected by the session check still calls onDataRecv with a timeout message, so
		// callers see a reply either way.
		super.postMessage(msg);
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getBankAcctType() {
		return bankAcctType;
	}

	public void setBankAcctType(String bankAcctType) {
		this.bankAcctType = bankAcctType;
	}

	public String getBankChannel() {
		return bankChannel;
	}

	public void setBankChannel(String bankChannel) {
		this.bankChannel = bankChannel;
	}
}
