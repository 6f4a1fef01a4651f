/*
 * Posts the FN_CODEINFO_STR request for an optional stock code, with the base table built with
 * "exchange_type" named. TradeListPacket reads the reply into a list of TradeCodeInfo.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.TradeCodeInfo;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class CodeInfoPacket extends TradeListPacket<TradeCodeInfo> {

	private String stockCode;

	@Override
	public void sendRequest() {
		WfMessage req = new WfMessage();
		req.setSystemNo(TradeConstants.SYSTEM_NO);
		req.setBranchNo((byte) 0);
		req.setEventType(EventType.REQUEST);
		WfMessageUnit msgUnit = new WfMessageUnit();
		msgUnit.setFuncNo(TradeConstants.FN_CODEINFO_STR);

		Map<String, String> table = buildBaseTable("exchange_type");

		// When no code is set, stock_code is left out of the table entirely, rather than sent as
		// null the way unset fields are in the other packets.
		if (stockCode != null) {
			table.put("stock_code", stockCode);
		}
		TradeData data = new TradeData();
		data.setTable(table);
		msgUnit.setData(data);
		req.getMessageUnitList().add(msgUnit);
		postMessage(req);
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

}
