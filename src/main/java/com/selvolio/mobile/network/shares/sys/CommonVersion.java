/*
 * Holds the network module's version as one string constant.
 */
package com.selvolio.mobile.network.shares.sys;

public class CommonVersion {
	/**
	 * 网络模块版本信息： v<major-version>.<minor-version>.<revision-version>
	 */
	public static final String VERSION = "v1.0.0";
}
