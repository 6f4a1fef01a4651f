/*
 * Sends a bank province lookup for one channel. It adds the session base fields and goes through
 * AbstractTradePacket's session and idle checks.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BankProvince;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BankProvincePacket extends AbstractTradePacket<BankProvince> {
	private String bankChannel;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_PROVINCE_STR);

		// extract REQ data
		Map<String, String> map = buildBaseTable();
		// Added after the base table, so the three session fields plus bank_channel make four
		// entries.
		map.put("bank_channel", bankChannel);

		TradeData data = new TradeData();
		data.setTable(map);
		msgUint.setData(data);

		msg.getMessageUnitList().add(msgUint);

		// If no fund account is set and isLogin is false, this returns a timeout message without
		// sending.
		super.postMessage(msg);
	}

	public String getBankChannel() {
		return bankChannel;
	}

	public void setBankChannel(String bankChannel) {
		this.bankChannel = bankChannel;
	}
}
