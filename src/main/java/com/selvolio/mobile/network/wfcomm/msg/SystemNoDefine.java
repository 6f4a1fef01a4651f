/*
 * System numbers for system messages and for heartbeat messages.
 */
package com.selvolio.mobile.network.wfcomm.msg;

public class SystemNoDefine {
	public static final short SYSTEM =1;
	
	public static final short HEART_BEAT = 2;
}
