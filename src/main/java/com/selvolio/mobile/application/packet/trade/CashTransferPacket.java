/*
 * Posts a transfer request whose function number is chosen by transType, adding the amount, bank
 * account and bank number to the base table. The caller sets all four fields before calling
 * sendRequest. TokenPacket parses the reply as TransferResult.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.TransferResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 划拨出入金
 */
public class CashTransferPacket extends TokenPacket<TransferResult> {

	/**
	 * transType defaults to 0. getFuncNo and getFuncNoStr treat 0 like any value other than 1, so
	 * a packet whose type is never set takes the second branch.
	 */
	private int transType;//1:入金，2:出金
	private String bankNo;
	private String bankAccount;
	private String occurBalance;

	public static final String KEY_OCCUR_BALANCE = "occur_balance";
	public static final String KEY_BANK_ACCOUNT = "bank_account";
	public static final String KEY_BANK_NO = "bank_no";

	@Override
	public void sendRequest() {
		WfMessage req = new WfMessage();
		req.setSystemNo(TradeConstants.SYSTEM_NO);
		req.setBranchNo((byte) 0);
		req.setEventType(EventType.REQUEST);
		WfMessageUnit msgUnit = new WfMessageUnit();
		// The function number is read from transType at send time, so transType must be set before
		// sendRequest.
		msgUnit.setFuncNo(getFuncNoStr());
		// Unlike most packets here, the base table is built with "fund_account" and "money_type"
		// named. The amount, bank account and bank number are then added as set.
		Map<String, String> table = buildBaseTable("fund_account", "money_type");
		table.put(KEY_OCCUR_BALANCE, occurBalance);
		table.put(KEY_BANK_ACCOUNT, bankAccount);
		table.put(KEY_BANK_NO, bankNo);
		TradeData data = new TradeData();
		data.setTable(table);
		msgUnit.setData(data);
		req.getMessageUnitList().add(msgUnit);
		postMessage(req);
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getOccurBalance() {
		return occurBalance;
	}

	public void setOccurBalance(String occurBalance) {
		this.occurBalance = occurBalance;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}


	/**
	 * Returns the numeric form by the same test as getFuncNoStr, where 1 picks the first number
	 * and any other value picks the second. sendRequest uses only the string form.
	 */
	public int getFuncNo() {
		return transType == 1 ? 600045 : 600046;
	}

	public String getFuncNoStr() {
		return transType == 1 ? TradeConstants.FN_TRANSFER_IN_STR : TradeConstants.FN_TRANSFER_OUT_STR;
	}
}
