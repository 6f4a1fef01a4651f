/*
 * Sends a bank province lookup for one channel without trade session fields. Because it extends
 * AbstractPacket directly, there is no session gate and no idle-clock update. The connection type
 * is overridden here to match the trade packets.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.BankProvince;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class BankProvinceExtPacket extends AbstractPacket<BankProvince> {
	private String bankChannel;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_PROVINCE_EXT_STR);

		// extract REQ data
		Map<String, String> map = new HashMap<String, String>();
		// Single-entry table; a null bankChannel is stored as a null value.
		map.put("bank_channel", bankChannel);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		super.postMessage(msg);
	}

	public String getBankChannel() {
		return bankChannel;
	}

	public void setBankChannel(String bankChannel) {
		this.bankChannel = bankChannel;
	}

	/**
	 * Same string AbstractTradePacket returns, which this class would not otherwise get.
	 */
	@Override
	protected String getConnectionType() {
		return "artwork_trade";
	}
}
