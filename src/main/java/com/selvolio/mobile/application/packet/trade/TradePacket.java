/*
 * Base for packets whose reply holds one item: setMessage keeps only the first value of the
 * inherited hasNext/next iteration.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;

/**
 * 基本数据项
 *
 *
 */
public abstract class TradePacket<T> extends AbstractTradePacket<T> {

	private T data;

	public TradePacket() {
	}

	public TradePacket(WfMessage message) {
		setMessage(message);
	}

	public T getData() {
		return data;
	}


	@Override
	protected void setMessage(Message message) {
		super.setMessage(message);
		// With no item, data keeps its previous value, which is null on a fresh packet.
		if (hasNext()) {
			data = next();
		}
	}



}
