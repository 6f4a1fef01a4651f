/*
 * A timeout reply for a trade session that behaves the same as its parent.
 */
package com.selvolio.mobile.network.shares.msg;

public class TradeSessionTimeoutMessage extends TimeoutMessage {
	private static final long serialVersionUID = -5453810832066524390L;

	public TradeSessionTimeoutMessage(int packetId) {
		super(packetId);
	}

}
