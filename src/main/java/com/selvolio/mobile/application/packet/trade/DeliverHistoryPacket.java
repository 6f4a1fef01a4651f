/*
 * Builds the FN_DELIVER_HISTORY_STR request, with the two dates placed in init_date_begin and
 * init_date_end. Posting and reply parsing are left to BaseIndexedValuePacket.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class DeliverHistoryPacket extends BaseIndexedValuePacket {

	/**
	 * Both dates are sent as set, with no format or order check, and go in as null if never set.
	 */
	private String startDate;
	private String endDate;

	/**
	 * This method is widened to public, so a caller can build the message without posting it.
	 */
	@Override
	public WfMessage getRequestMessage() {
		WfMessage req = new WfMessage();
		req.setSystemNo(TradeConstants.SYSTEM_NO);
		req.setBranchNo((byte) 0);
		req.setEventType(EventType.REQUEST);
		WfMessageUnit msgUnit = new WfMessageUnit();
		msgUnit.setFuncNo(TradeConstants.FN_DELIVER_HISTORY_STR);
		Map<String, String> table = buildBaseTable();
		table.put("init_date_begin", startDate);
		table.put("init_date_end", endDate);
		// No "query" flag is added here, unlike BusinessHistoryPacket, which sends the same date
		// keys.
		TradeData data = new TradeData();
		data.setTable(table);
		msgUnit.setData(data);
		req.getMessageUnitList().add(msgUnit);
		return req;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
