package com.selvolio.mobile.network.quote.protocol.login;

import com.selvolio.mobile.network.quote.protocol.QuoteRequest;

import java.io.UnsupportedEncodingException;

/**
 * 登录请求: the item of the 0x0102 login AskData. 64 bytes: the user name in 32 bytes, then the
 * password (HsDes text) in 32 bytes, each GBK, NUL-padded and cut at 32 bytes. A multiple of 8, so
 * the AskData size is exact (8).
 */
public class LoginRequest implements QuoteRequest {

	public static final int FIELD_LENGTH = 32;

	private String user;

	private String password;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public byte[] toByteArray() {
		byte[] bytes = new byte[getLength()];
		copy(user, bytes, 0);
		copy(password, bytes, FIELD_LENGTH);
		return bytes;
	}

	private static void copy(String value, byte[] array, int start) {
		if (value == null) {
			return;
		}
		byte[] b;
		try {
			b = value.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			b = value.getBytes();
		}
		System.arraycopy(b, 0, array, start, Math.min(b.length, FIELD_LENGTH));
	}

	@Override
	public int getLength() {
		return FIELD_LENGTH * 2;
	}
}
