/*
 * Asks for the result of a withdrawal, identified by the serial number and date the caller sets
 * first. sendRequest posts one unit under function number "335004", and TradePacket reads the
 * reply as a single TransferResult.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.application.packet.trade.model.TransferResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 出金结果查询
 *
 */
public class TransferWithdrawPacket
	extends TradePacket<TransferResult> {

	/**
	 * Both must be set before sendRequest, since they are copied into the table as they stand.
	 */
	private String serialNo;
	private String date;

	@Override
	public void sendRequest() {

		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		// Written as a literal, because TradeConstants has no constant with this number.
		unit.setFuncNo("335004");

		// Uses a plain HashMap instead of buildBaseTable, so only these three entries are sent;
		// the fund account is taken from the TradeSession singleton at send time.
		Map<String, String> table = new HashMap<String, String>();
		table.put("serial_no_t", serialNo);
		table.put(TradeConstants.KEY_FUND_ACCOUNT, TradeSession.getInstance().getFundAccount());
		table.put("build_date", date);
		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		postMessage(message);
	}

	/**
	 * 获取 出金申请的流水号
	 */
	public String getSerialNo() {
		return serialNo;
	}

	/**
	 * 设置 出金申请的流水号
	 */
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * 获取 出金申请的日期
	 */
	public String getDate() {
		return date;
	}

	/**
	 * 设置 出金申请的日期
	 */
	public void setDate(String date) {
		this.date = date;
	}
}
