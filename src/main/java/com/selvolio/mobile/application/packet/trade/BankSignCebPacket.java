/*
 * Sends a bank signing request under FN_BANK_SIGN_CEB_STR with the channel, bank code, account
 * number and pay number. The values come from setters and are added to the session base table when
 * sendRequest runs. The message then passes through AbstractTradePacket's session check before
 * going out.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankSignCebPacket extends AbstractTradePacket<BaseResult> {
	private String bankChannel;
	private String bankCode;
	private String bankAcctNo;
	private String bankPayNo;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_SIGN_CEB_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// All four values are copied as given and none is checked here. An unset one goes in as
		// null.
		map.put("bank_channel", bankChannel);
		map.put("bank_code", bankCode);
		map.put("bank_acct_no", bankAcctNo);
		map.put("bank_pay_no", bankPayNo);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		// The packet is typed on BaseResult. A timeout short-circuit delivers a
		// TradeSessionTimeoutMessage through onDataRecv instead.
		super.postMessage(msg);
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

	public String getBankAcctNo() {
		return bankAcctNo;
	}

	public void setBankAcctNo(String bankAcctNo) {
		this.bankAcctNo = bankAcctNo;
	}

	public String getBankPayNo() {
		return bankPayNo;
	}

	public void setBankPayNo(String bankPayNo) {
		this.bankPayNo = bankPayNo;
	}
}
