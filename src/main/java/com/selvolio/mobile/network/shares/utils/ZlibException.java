/*
 * Checked exception thrown by InflaterUtil when inflation fails, needs a dictionary or exceeds the
 * output limit.
 */
package com.selvolio.mobile.network.shares.utils;

public class ZlibException extends Exception {

	/**
	 * The Constant SerialVersionUID.
	 */
	private static final long serialVersionUID = 3285458840848190258L;


	public ZlibException(String message){
		super(message);
	}

	public ZlibException(String message, Throwable t){
		super(message, t);
	}
}
