/*
 * Cancels a new-share subscription by the id the caller sets. It sends that id under
 * FN_TRUST_CANCEL_STR on top of the inherited base table, and the reply is read as a
 * BaseSubmitResult.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseSubmitResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class TrustCancelPacket extends TokenPacket<BaseSubmitResult> {

	/**
	 * Must be set before sendRequest; it is sent under the key "id", and no other identifying
	 * field is added here.
	 */
	private String id;

	/**
	 * 获取 新股申购流水号
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置 新股申购流水号
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void sendRequest() {

		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		unit.setFuncNo(TradeConstants.FN_TRUST_CANCEL_STR);


		// Base entries go in first, so an "id" entry from buildBaseTable would be replaced by this
		// one.
		Map<String, String> table = buildBaseTable();
		table.put("id", id);
		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		postMessage(message);

	}
}
