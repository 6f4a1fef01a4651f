/*
 * Builds the transfer request identified by FN_BANK_TRANSFER_OUT_STR and sends it through
 * TokenPacket. Callers set the seat number, amount, password and SMS token and code, then call
 * sendRequest. sendRequest layers these values on the session base table in one message unit. The
 * request mirrors BankCashInPacket, minus terminal_type and third_pay_mode.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BankTransferResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankCashOutPacket extends TokenPacket<BankTransferResult> {
	private String seatNo;
	/**
	 * Amount as a string, copied verbatim into tx_amount.
	 */
	private String occurBalance;
	private String password;
	private String smsToken;
	private String smsVerifyCode;

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public String getOccurBalance() {
		return occurBalance;
	}

	public void setOccurBalance(String occurBalance) {
		this.occurBalance = occurBalance;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSmsToken() {
		return smsToken;
	}

	public void setSmsToken(String smsToken) {
		this.smsToken = smsToken;
	}

	public String getSmsVerifyCode() {
		return smsVerifyCode;
	}

	public void setSmsVerifyCode(String smsVerifyCode) {
		this.smsVerifyCode = smsVerifyCode;
	}

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_TRANSFER_OUT_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// Uses the same key mapping as the transfer-in request: seatNo as sit_no, occurBalance as
		// tx_amount and password as passwd. Unset fields are sent as null map values.
		map.put("sit_no", seatNo);
		map.put("tx_amount", occurBalance);
		map.put("passwd", password);
		map.put("sms_token", smsToken);
		map.put("sms_verify_code", smsVerifyCode);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		super.postMessage(msg);
	}
}
