/*
 * Posts a request carrying a stock code, the session's fund account and an entrust property under
 * a literal function number. The reply is typed as CodeValidate through TradePacket.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.CodeValidate;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class CodeValidatePacket extends TradePacket<CodeValidate>{

	private String stockCode;
	private String entrustProp;
	
	@Override
	public void sendRequest() {
		WfMessage req = new WfMessage();
		req.setSystemNo(TradeConstants.SYSTEM_NO);
		req.setBranchNo((byte) 0);
		req.setEventType(EventType.REQUEST);
		WfMessageUnit msgUnit = new WfMessageUnit();
		msgUnit.setFuncNo("333000");
		// This is a plain HashMap rather than buildBaseTable, so only these three keys are sent.
		// An unset stock code or entrust property goes in as null, which HashMap accepts.
		Map<String, String> table = new HashMap<String, String>();
		table.put("stock_code", stockCode);
		// The fund account is read from the TradeSession singleton at send time, not stored on
		// this packet.
		table.put("fund_account", TradeSession.getInstance().getFundAccount());
		table.put("entrust_prop", entrustProp);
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

	public String getEntrustProp() {
		return entrustProp;
	}

	public void setEntrustProp(String entrustProp) {
		this.entrustProp = entrustProp;
	}
}
