/*
 * Builds, but does not post, the new-share subscription query. getRequestMessage returns a
 * single-unit message under FN_TRUST_QUERY_STR, and BaseIndexedValuePacket handles sending it and
 * reading the indexed reply.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class TrustQueryPacket extends BaseIndexedValuePacket {

	@Override
	public WfMessage getRequestMessage () {
		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		unit.setFuncNo(TradeConstants.FN_TRUST_QUERY_STR);

		Map<String, String> table = buildBaseTable();
		// Added on top of the base table; the fund account is read from TradeSession each time the
		// message is built.
		table.put("trust_trader", TradeSession.getInstance().getFundAccount());
		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		return message;
	}

}
