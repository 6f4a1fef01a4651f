/*
 * Parses the server time answer: after super.init, init reads one eight-byte long at the body
 * offset into time, which callers read through getTime.
 */
package com.selvolio.mobile.network.quote.protocol.srv;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 注意目前返回8字节
 */
public class AnsServerTime extends QuoteAnswerData {
	private static final long serialVersionUID = -1770386643677035890L;
	private long time; //服务器时间
	
	public AnsServerTime(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}
	
	public AnsServerTime(byte[] stream, int offset) throws QuoteAcyException {
		super(stream, offset);
	}
	
	public AnsServerTime(DataHead dh, byte[] stream, int offset) throws QuoteAcyException {
		super(dh, stream, offset);
	}
	
	protected void init( byte[] stream, int offset) throws QuoteAcyException {
		super.init( stream, offset);
		// Only the first 8 body bytes are read, in the byte order ConvertUtils.byteToLong uses;
		// any bytes after them are ignored.
		time = ConvertUtils.byteToLong(stream, offset);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
