/*
 * Builds the transfer request identified by FN_BANK_TRANSFER_IN_STR and sends it through
 * TokenPacket. Callers set the seat number, amount, password, SMS token and code, terminal type
 * and third-party pay mode. They then call sendRequest, which copies these values into one message
 * unit on top of the session base table. The class shares its field set and result type with
 * BankCashOutPacket and adds only terminal_type and third_pay_mode.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BankTransferResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankCashInPacket extends TokenPacket<BankTransferResult> {
	private String seatNo;
	/**
	 * Kept as a string and passed through unchanged, so the caller must format the amount.
	 */
	private String occurBalance;
	private String password;
	private String smsToken;
	private String smsVerifyCode;
	private String terminalType;
	private String thirdPayMode;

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

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getThirdPayMode() {
		return thirdPayMode;
	}

	public void setThirdPayMode(String thirdPayMode) {
		this.thirdPayMode = thirdPayMode;
	}

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_TRANSFER_IN_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// Field names differ from wire keys: seatNo goes out as sit_no, occurBalance as tx_amount
		// and password as passwd. None of the values is checked before being put in.
		map.put("sit_no", seatNo);
		map.put("tx_amount", occurBalance);
		map.put("passwd", password);
		map.put("sms_token", smsToken);
		map.put("sms_verify_code", smsVerifyCode);
		map.put("terminal_type", terminalType);
		map.put("third_pay_mode", thirdPayMode);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		// Goes to TokenPacket's postMessage rather than straight to AbstractTradePacket's.
		super.postMessage(msg);
	}
}
