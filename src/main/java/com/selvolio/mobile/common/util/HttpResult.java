package com.selvolio.mobile.common.util;

import java.util.List;
import java.util.Map;

/**
 * HTTP 请求结果: the status code, the response headers and the body.
 */
public class HttpResult {

	private int statuCode;

	private Map<String, List<String>> headers;

	private byte[] response;

	public HttpResult(int statuCode, Map<String, List<String>> headers, byte[] response) {
		this.statuCode = statuCode;
		this.headers = headers;
		this.response = response;
	}

	public int getStatuCode() {
		return statuCode;
	}

	/**
	 * The last value of the named header, ignoring case, or null.
	 */
	public String getHeader(String name) {
		if (headers == null || name == null) {
			return null;
		}
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && e.getValue() != null
					&& !e.getValue().isEmpty()) {
				return e.getValue().get(e.getValue().size() - 1);
			}
		}
		return null;
	}

	public byte[] getResponse() {
		return response;
	}
}
