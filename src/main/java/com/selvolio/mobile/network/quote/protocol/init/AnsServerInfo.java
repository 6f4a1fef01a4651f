/*
 * Decodes a server-info answer laid out as a fixed 32-byte GBK server name, a 12-byte serial and
 * three 4-byte counters, which is 56 bytes from offset. The no-argument constructor leaves every
 * field null or zero.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;

public class AnsServerInfo extends QuoteAnswerData {
	private static final long serialVersionUID = 8248303632985589228L;
	
	private String serverName;
	
	private String serial;
	
	private long totalCount;
	
	private long todayCount;
	
	private long currentCount;

	
	public String getServerName() {
		return serverName;
	}

	public String getSerial() {
		return serial;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public long getTodayCount() {
		return todayCount;
	}

	public long getCurrentCount() {
		return currentCount;
	}

	public AnsServerInfo(byte[] buffer) throws QuoteAcyException {
		this(buffer, 0);
	}
	
	public AnsServerInfo(byte[] buffer, int offset) throws QuoteAcyException {
		super(buffer, offset);
	}
	
	public AnsServerInfo() {
	}
	
	public AnsServerInfo(DataHead dataHead, byte[] bs, int offset) throws QuoteAcyException {
		super(dataHead, bs, offset);
	}
	
	@Override
	protected void init(byte[] buffer, int offset) throws QuoteAcyException {
		super.init(buffer, offset);
		try {
			// If GBK is unavailable, serverName stays null, but the cursor still advances 32 bytes
			// so the later fields are read from their fixed positions.
			serverName = new String(buffer, offset, 32, "gbk").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		offset += 32;
		// No charset is given, so the platform default is used, and the text is not trimmed, so
		// any padding bytes stay in the string.
		serial = new String(buffer, offset, 12);
		offset += 12;
		// Each counter takes 4 bytes on the wire even though it is stored as a long.
		totalCount = ConvertUtils.byteToLong(buffer, offset);
		offset += 4;
		todayCount = ConvertUtils.byteToLong(buffer, offset);
		offset += 4;
		currentCount = ConvertUtils.byteToLong(buffer, offset);
	}
}
