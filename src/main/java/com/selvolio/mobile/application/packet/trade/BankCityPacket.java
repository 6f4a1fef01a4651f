/*
 * Sends a bank city lookup filtered by channel and province for the current trade session. The
 * table starts from buildBaseTable, so the session fields go with it.
 * AbstractTradePacket.postMessage may replace the send with a local timeout reply.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BankCity;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankCityPacket extends AbstractTradePacket<BankCity> {
	private String bankChannel;
	private String bankProv;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_CITY_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// bankChannel and bankProv are read at send time. If either is not set before sendRequest,
		// a null value goes into the table.
		map.put("bank_channel", bankChannel);
		map.put("bank_prov", bankProv);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		// When the send is allowed, this also refreshes the idle clock shared by all trade
		// packets.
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
}
