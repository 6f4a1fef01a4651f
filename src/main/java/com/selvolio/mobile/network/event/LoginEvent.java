package com.selvolio.mobile.network.event;

import com.selvolio.mobile.network.shares.msg.Message;

/**
 * 登录事件: the result of a channel login and the reply (or timeout) it was decided on.
 */
public class LoginEvent {

	private final boolean success;

	private final Message message;

	public LoginEvent(boolean success, Message message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public Message getMessage() {
		return message;
	}
}
