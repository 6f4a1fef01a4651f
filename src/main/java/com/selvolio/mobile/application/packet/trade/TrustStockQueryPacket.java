/*
 * Builds the request that lists new shares open for subscription. It is a single unit under
 * FN_TRUST_STOCK_QUERY_STR carrying only the base table, returned for BaseIndexedValuePacket to
 * send.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class TrustStockQueryPacket extends BaseIndexedValuePacket {


	@Override
	public WfMessage getRequestMessage () {

		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		unit.setFuncNo(TradeConstants.FN_TRUST_STOCK_QUERY_STR);


		// Nothing is added beyond buildBaseTable, so the request carries only what the base table
		// supplies.
		Map<String, String> table = buildBaseTable();
		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		return message;

	}
}
