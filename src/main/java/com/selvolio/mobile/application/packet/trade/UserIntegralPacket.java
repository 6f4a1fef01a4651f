/*
 * Builds the request for function "281003" carrying only the fund account from TradeSession. It
 * returns the message for BaseIndexedValuePacket to send and read.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class UserIntegralPacket extends BaseIndexedValuePacket {

	@Override
	protected WfMessage getRequestMessage() {
		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		// A literal number with no TradeConstants entry; UserQuotaPacket is built the same way
		// with "281002".
		unit.setFuncNo("281003");

		// A fresh HashMap rather than buildBaseTable, so no base entries are sent.
		Map<String,String> table = new HashMap<String, String>();
		table.put(TradeConstants.KEY_FUND_ACCOUNT, TradeSession.getInstance().getFundAccount());
		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		return message;
	}
}
