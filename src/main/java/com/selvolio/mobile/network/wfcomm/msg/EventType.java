/*
 * Byte codes for a message's direction: a request or its response.
 */
package com.selvolio.mobile.network.wfcomm.msg;

public class EventType {
	/**
	 * 请求(发起)
	 */
	public static final byte REQUEST = 0;
	public static final byte RESPONSE = 1;
}
