/*
 * Submits a new-share subscription. sendRequest starts from the table built by TokenPacket, adds
 * the stock code, amount and fund account, and posts a single-unit message under
 * FN_TRUST_APPLY_STR. The reply is read as a BaseSubmitResult.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseSubmitResult;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class TrustApplyPacket extends TokenPacket<BaseSubmitResult> {

	private String stockCode;
	private String applyAmount;
	private String trustTrader;

	/**
	 * 获取 证券代码
	 */
	public String getStockCode() {
		return stockCode;
	}

	/**
	 * 设置 证券代码
	 */
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	/**
	 * 获取 申购数量
	 */
	public String getApplyAmount() {
		return applyAmount;
	}

	/**
	 * 设置 申购数量
	 */
	public void setApplyAmount(String applyAmount) {
		this.applyAmount = applyAmount;
	}

	/**
	 * 获取 交易资金帐号
	 */
	public String getTrustTrader() {
		return trustTrader;
	}

	/**
	 * 设置 交易资金帐号
	 */
	public void setTrustTrader(String trustTrader) {
		this.trustTrader = trustTrader;
	}

	@Override
	public void sendRequest() {

		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		unit.setFuncNo(TradeConstants.FN_TRUST_APPLY_STR);


		// buildBaseTable is inherited; its entries go in first, so by Map.put rules the puts below
		// replace any value it already holds under the same key.
		Map<String, String> table = buildBaseTable();
		table.put(TradeConstants.KEY_STOCK_CODE, stockCode);
		// The amount is sent as the caller's string, with no parsing or range check here.
		table.put("apply_amount", applyAmount);
		// The fund account is read from the TradeSession singleton each time sendRequest runs.
		table.put("trust_trader", TradeSession.getInstance().getFundAccount());


		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		// sendRequest returns nothing; the reply is not read here.
		postMessage(message);

	}
}
