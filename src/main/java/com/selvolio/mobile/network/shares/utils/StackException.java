/*
 * Checked exception for stack errors, carrying a message and optionally the underlying cause.
 */
package com.selvolio.mobile.network.shares.utils;

/**
 * 栈异常
 */
public class StackException extends Exception {

	private static final long serialVersionUID = 4998071351782698243L;
	
	public StackException(String message) {
		super(message);
	}
	
	public StackException(String message, Throwable t){
		super(message, t);
	}

}
