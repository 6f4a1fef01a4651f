package com.selvolio.mobile.network.shares.msg;

import com.selvolio.mobile.network.shares.listener.IReceiver;

/**
 * A request waiting in ConnManager's cache for a logged-in session: the message and its receiver.
 */
public class MessageRequest {

	private Object message;

	private IReceiver receiver;

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public IReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(IReceiver receiver) {
		this.receiver = receiver;
	}
}
