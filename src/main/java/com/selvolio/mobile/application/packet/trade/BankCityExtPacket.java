/*
 * Sends a bank city lookup for a given channel and province without any trade session data. It
 * extends AbstractPacket directly, so the request skips the session check and idle-time
 * bookkeeping of AbstractTradePacket. It also supplies its own connection type.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.BankCity;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class BankCityExtPacket extends AbstractPacket<BankCity> {
	private String bankChannel;
	private String bankProv;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_CITY_EXT_STR);

		// extract REQ data
		Map<String, String> map = new HashMap<String, String>();
		// Only the two filters go into the table; no op_station, client_id or op_entrust_way is
		// added.
		map.put("bank_channel", bankChannel);
		map.put("bank_prov", bankProv);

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

	public String getBankProv() {
		return bankProv;
	}

	public void setBankProv(String bankProv) {
		this.bankProv = bankProv;
	}

	/**
	 * Returns the same string as AbstractTradePacket, because this class does not inherit that
	 * override.
	 */
	@Override
	protected String getConnectionType() {
		return "artwork_trade";
	}
}
