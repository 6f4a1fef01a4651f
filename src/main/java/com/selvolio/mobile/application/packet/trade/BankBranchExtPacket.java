/*
 * Sends a bank branch query filtered by channel, province, city and bank name. Unlike
 * BankBranchPacket it extends AbstractPacket directly, so its request carries only these four
 * fields and skips the trade session gate and the idle-time update. It also names its connection
 * type itself. The setters must be called before sendRequest, because the fields are read only at
 * send time.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.BankBranch;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class BankBranchExtPacket extends AbstractPacket<BankBranch> {
	private String bankChannel;
	private String bankProv;
	private String bankCity;
	private String bankName;

	@Override
	public void sendRequest() {
		WfMessage msg = new WfMessage();
		msg.setSystemNo(TradeConstants.SYSTEM_NO);
		msg.setBranchNo((byte) 0);
		msg.setEventType(EventType.REQUEST);

		WfMessageUnit msgUint = new WfMessageUnit();
		msgUint.setFuncNo(TradeConstants.FN_BANK_BRANCH_EXT_STR);

		// extract REQ data
		Map<String, String> map = new HashMap<String, String>();
		// Plain map that never reads TradeSession, so op_station, client_id and op_entrust_way are
		// absent. A field left unset goes in as a null value.
		map.put("bank_channel", bankChannel);
		map.put("bank_prov", bankProv);
		map.put("bank_city", bankCity);
		map.put("bank_name", bankName);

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

	public String getBankCity() {
		return bankCity;
	}

	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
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
