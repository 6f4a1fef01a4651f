/*
 * Builds the 8-byte general sort request: market type, request count, sort type and minute count,
 * each written as a 16-bit value with the low byte first. The RT_ constants are single bits, so
 * several can be ORed into sortType. AnsGeneralSort then splits the answer into one block per set
 * bit.
 */
package com.selvolio.mobile.network.quote.protocol.generalsort;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;

public class ReqGeneralSort implements QuoteRequest {

	public static final int LENGTH = 8;
	
	/**
	 * Each value is a distinct bit from 0x0001 to 0x0100; AnsGeneralSort tests exactly these nine
	 * bits.
	 */
	public static final short RT_RISE = 0X0001;
	public static final short RT_FALL = 0X0002;
	public static final short RT_5_RISE = 0X0004;
	public static final short RT_5_FALL = 0X0008;
	public static final short RT_AHEAD_COMM = 0X0010;
	public static final short RT_AFTER_COMM = 0X0020;
	public static final short RT_AHEAD_PRICE = 0X0040;
	public static final short RT_AHEAD_VOLBI = 0X0080;
	
	public static final short RT_AHEAD_MONEY = 0X0100;
	
	
	private short marketType;
	private short requestCount;
	private short sortType;
	private short minuteCount;
	
	
	public short getMinuteCount() {
		return minuteCount;
	}

	public void setMinuteCount(short minuteCount) {
		this.minuteCount = minuteCount;
	}

	/**
	 * @return marketType
	 */
	public short getMarketType() {
		return marketType;
	}
	
	/**
	 * @param marketType
	 */
	public void setMarketType(short marketType) {
		this.marketType = marketType;
	}
	
	/**
	 * @return requestCount
	 */
	public short getRequestCount() {
		return requestCount;
	}
	
	/**
	 * @param requestCount
	 */
	public void setRequestCount(short requestCount) {
		this.requestCount = requestCount;
	}
	
	/**
	 * @return sortType
	 */
	public short getSortType() {
		return sortType;
	}
	
	/**
	 * @param sortType
	 */
	public void setSortType(short sortType) {
		this.sortType = sortType;
	}
	
	/**
	 * @return int
	 */
	@Override
	public int getLength() {
		return LENGTH;
	}

	/**
	 * Performs no validation; any field values are accepted.
	 */
	public void check() throws QuoteAcyException {
	}

	@Override
	public byte[] toByteArray() {
		// Little-endian order: a sortType of 0x0100 gives bytes 0x00, 0x01, and a marketType of
		// 0x1234 gives 0x34, 0x12.
		byte[] data = new byte[LENGTH];
		int offset = 0;
		data[offset++] = (byte) ((marketType) & 0xff);
		data[offset++] = (byte) ((marketType >> 8) & 0xff);
		data[offset++] = (byte) ((requestCount) & 0xff);
		data[offset++] = (byte) ((requestCount >> 8) & 0xff);
		data[offset++] = (byte) ((sortType) & 0xff);
		data[offset++] = (byte) ((sortType >> 8) & 0xff);
		data[offset++] = (byte) ((minuteCount) & 0xff);
		data[offset++] = (byte) ((minuteCount >> 8) & 0xff);
		return data;
	}

}
