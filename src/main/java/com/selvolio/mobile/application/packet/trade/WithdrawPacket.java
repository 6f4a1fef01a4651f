/*
 * Cancels an order by its entrust number. sendRequest posts a single unit under FN_WITHDRAW_STR,
 * and TradePacket keeps the first reply item as an EntrustResult.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.EntrustResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 *交易包
 */
public class WithdrawPacket extends TradePacket<EntrustResult> {

	/**
	 * The table key that carries entrustNo in the request.
	 */
	public static final String KEY_WITHDRAW_ENTRUST = "withdraw_entrust";
	// 流水号
	private String entrustNo;

	@Override
	public void sendRequest() {

		WfMessage message = new WfMessage();
		message.setSystemNo(TradeConstants.SYSTEM_NO);
		message.setBranchNo((byte) 0);
		message.setEventType(EventType.REQUEST);

		WfMessageUnit unit = new WfMessageUnit();
		unit.setFuncNo(TradeConstants.FN_WITHDRAW_STR);

		// Unlike the no-argument form used by the Trust packets, this call passes key names, here
		// KEY_FUND_ACCOUNT and KEY_EXCHANGE_TYPE.
		Map<String, String> table = buildBaseTable(TradeConstants.KEY_FUND_ACCOUNT,
			TradeConstants.KEY_EXCHANGE_TYPE);
		// entrustNo must be set before sendRequest; putting it after buildBaseTable means no base
		// entry can replace it.
		table.put(KEY_WITHDRAW_ENTRUST, entrustNo);

		TradeData tradeData = new TradeData();
		tradeData.setTable(table);
		unit.setData(tradeData);
		message.getMessageUnitList().add(unit);
		postMessage(message);
	}


	/**
	 * 获取 委托的流水号
	 */
	public String getEntrustNo() {
		return entrustNo;
	}

	/**
	 * 设置 委托的流水号
	 */
	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}
}
