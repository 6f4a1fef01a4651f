/*
 * Decodes a login answer. The init override lets QuoteAnswerData handle its part first. It then
 * reads a 4-byte int at pos, whose low two bits hold an error code and whose remaining bits hold a
 * length. Every byte after that int is decoded as GBK text.
 */
package com.selvolio.mobile.network.quote.protocol.login;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;

public class AnsLogin extends QuoteAnswerData {
	private static final long serialVersionUID = -1137267090485682876L;

	/** 错误码 */
	private int error;
	/** 返回info长度 */
	private int size;
	/** 返回错误信息或client名称 */
	private String info;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public AnsLogin(byte[] data) throws QuoteAcyException {
		this(data, 0);
	}

	public AnsLogin(byte[] data, int pos) throws QuoteAcyException {
		super(data, pos);
	}

	public AnsLogin(DataHead head, byte[] body, int pos)
			throws QuoteAcyException {
		super(head, body, pos);
	}

	@Override
	protected void init(byte[] body, int pos) throws QuoteAcyException {
		super.init(body, pos);

		// 低2位为错误码，其余为info长度
		int value = ConvertUtils.byteToInt(body, pos);
		ConvertUtils.traceAsHex(body, pos, 4);
		// Example: value 21 (binary 10101) gives error 21 & 3 = 1 and size 21 >> 2 = 5. Raw codes
		// 2 and 3 become -1, so error ends as 0, 1 or -1.
		error = value & 0x3;
		if (error > 1) {
			error = -1;
		}

		size = value >> 2;
		// The text spans from pos + 4 to the end of body and is trimmed. If the charset is
		// unsupported, info keeps its earlier value.
		try {
			setInfo(new String(body, pos + 4, body.length - pos - 4, "gbk")
					.trim());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
