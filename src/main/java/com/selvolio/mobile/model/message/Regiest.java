/*
 * Plain holder that pairs a bind id with a device token, with no logic or checks on either value.
 */
package com.selvolio.mobile.model.message;

public class Regiest {
	private Long bindId;
	private String deviceToken;

	public Long getBindId() {
		return bindId;
	}

	public void setBindId(Long bindId) {
		this.bindId = bindId;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

}
