/*
 * A checked exception for packing or unpacking failures, carrying a message and, optionally, the
 * cause.
 */
package com.selvolio.mobile.network.shares.error;

/**
 * 消息打包/解包异常
 */
public class MessagePackException extends Exception {

	private static final long serialVersionUID = 2841305963374640148L;

	public MessagePackException(String message) {
		super(message);
	}

	public MessagePackException(String message, Throwable cause) {
		super(message, cause);
	}
}
