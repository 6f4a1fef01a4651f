/*
 * Base for trade requests that builds the common request table and gates every send on a
 * client-side session check. Subclass sendRequest methods build a WfMessage and pass it to
 * postMessage, which either forwards it to the parent packet or answers at once with a locally
 * made timeout message. The last-send time is static, so all trade packets share one idle clock.
 * isLogin lets a subclass skip the gate.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TradeSessionTimeoutMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTradePacket<T> extends AbstractPacket<T> {
	/**
	 * Fifteen minutes in milliseconds: 15 * 60 * 1000 = 900000.
	 */
	private static final long IO_TIMEOUT = 15 * 60 * 1000;
	private static long lastIoTime = System.currentTimeMillis();

	private boolean isIoTimeout = false;

	/**
	 * Always adds the three session fields. Each recognised name in attrs adds one fixed field,
	 * unknown names are ignored and a null array adds nothing. Example:
	 * buildBaseTable("money_type", "fund_account") yields five entries.
	 */
	public static Map<String, String> buildBaseTable(String... attrs) {
		Map<String, String> table = new HashMap<String, String>();
		table.put("op_entrust_way", "3");
		table.put("op_station", TradeSession.getInstance().getOpStation());
		table.put("client_id", TradeSession.getInstance().getClientId());
		if (attrs != null) {
			for (String attr : attrs) {
				if ("exchange_type".equals(attr)) {
					table.put("exchange_type", "C");
				} else if ("money_type".equals(attr)) {
					table.put("money_type", "2");
				} else if ("fund_account".equals(attr)) {
					table.put("fund_account", TradeSession.getInstance().getFundAccount());
				}
			}
		}
		return table;
	}

	@Override
	protected String getConnectionType() {
		return "artwork_trade";
	}

	@Override
	protected Message postMessage(WfMessage msg) {
		long currTime = System.currentTimeMillis();
		// The idle check runs only when a fund account is present. A rejected send leaves
		// lastIoTime untouched, so later sends keep failing until a packet whose isLogin returns
		// true resets the clock.
		if (!isLogin() && (TradeSession.getInstance().getFundAccount().length() == 0 || checkIoTimeout(currTime))) {
			TradeSessionTimeoutMessage message = new TradeSessionTimeoutMessage(getPacketId());
			onDataRecv(message);
			return message;
		}
		lastIoTime = currTime;
		return super.postMessage(msg);
	}

	public boolean isSessionTimeout() {
		int errorNo = getErrorNo();
		if (isIoTimeout || errorNo == -2009 || errorNo == -2008 || errorNo == -2002 || errorNo == -2004) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkIoTimeout(long currTime) {
		if (currTime - lastIoTime > IO_TIMEOUT) {
			isIoTimeout = true;
		} else {
			isIoTimeout = false;
		}
		return isIoTimeout;
	}

	protected boolean isLogin() {
		return false;
	}
}
