/*
 * Builds and posts one order request. Callers set the five order fields through the setters, then
 * call sendRequest. sendRequest copies those fields into a key/value table after the base account
 * keys and attaches the entrust token held by TradeSession. It then wraps the table in a single
 * message unit under the entrust function number and posts the message. Nothing is checked or
 * converted here: every field goes out as the string it was set to.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.EntrustResult;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 委托下单
 *
 * Places a buy (entrust_bs "1") or sell ("2") order. As a TokenPacket it keeps the entrustToken the
 * reply returns; the reply row carries the entrust number.
 */
public class EntrustPacket extends TokenPacket<EntrustResult> {

	private String stockCode;//基金代码
	private String entrustAmount;//委托数量
	private String entrustBs;//委托方向：1 买入 2 卖出
	private String entrustPrice;//委托价格
	private String entrustProp;//委托属性：0 限价 2 五档即成剩转撤 1 五档即成剩转限

	@Override
	public void sendRequest() {
		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		// The branch number is always sent as 0 for this request.
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		unit.setFuncNo(TradeConstants.FN_ENTRUST_STR);

		// The table starts from buildBaseTable with the fund account, exchange type and money type
		// keys. The order's own fields are put in after them.
		Map<String, String> table = buildBaseTable(TradeConstants.KEY_FUND_ACCOUNT,
				TradeConstants.KEY_EXCHANGE_TYPE, TradeConstants.KEY_MONEY_TYPE);
		table.put(TradeConstants.KEY_STOCK_CODE, stockCode);
		// Amount, price and property use literal key names, while the code and direction use
		// TradeConstants keys.
		table.put("entrust_amount", entrustAmount);
		table.put(TradeConstants.KEY_ENTRUSTBS, entrustBs);
		table.put("entrust_price", entrustPrice);
		table.put("entrust_prop", entrustProp);

		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		// The token is read from the TradeSession singleton at send time, so it must be stored
		// there before sendRequest runs. It travels as other info, outside the table.
		tradeData.putOtherInfo("entrustToken", TradeSession.getInstance().getEntrustToken());
		unit.setData(tradeData);
		// The message carries exactly this one unit.
		message.getMessageUnitList().add(unit);
		postMessage(message);
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(String entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public String getEntrustBs() {
		return entrustBs;
	}

	public void setEntrustBs(String entrustBs) {
		this.entrustBs = entrustBs;
	}

	public String getEntrustPrice() {
		return entrustPrice;
	}

	public void setEntrustPrice(String entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	public String getEntrustProp() {
		return entrustProp;
	}

	public void setEntrustProp(String entrustProp) {
		this.entrustProp = entrustProp;
	}
}
