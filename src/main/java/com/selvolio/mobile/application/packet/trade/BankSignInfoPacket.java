/*
 * Queries signing information for the session's fund account under FN_SIGN_INFO_STR and sends it
 * through TradeListPacket.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BankSignInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankSignInfoPacket extends TradeListPacket<BankSignInfo> {
	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_SIGN_INFO_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// Adds fund_account by hand. buildBaseTable("fund_account") would have put the same
		// session value.
		map.put("fund_account", TradeSession.getInstance().getFundAccount());
		// Fixed flag value; no setter in this class changes it.
		map.put("sign_flag", "1");

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		super.postMessage(msg);
	}
}
