/*
 * Requests the user's basic information under FN_USER_INFO_STR with the base table alone, and
 * posts the request itself. TradePacket then keeps the first reply item as a UserInfo.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.UserInfo;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class UserInfoPacket extends TradePacket<UserInfo> {

	@Override
	public void sendRequest() {

		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		unit.setFuncNo(TradeConstants.FN_USER_INFO_STR);


		// No extra entries are added, because the packet has no fields of its own to send.
		Map<String,String> table = buildBaseTable();

		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		postMessage(message);
	}

}
