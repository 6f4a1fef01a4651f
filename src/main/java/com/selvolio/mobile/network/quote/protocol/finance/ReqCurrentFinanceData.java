/*
 * Builds the fixed 4-byte request for current finance data, which carries a single date value.
 */
package com.selvolio.mobile.network.quote.protocol.finance;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 财务信息的请求包(最新数据请求)<br>
 */

public class ReqCurrentFinanceData implements QuoteRequest {

	/** 常量：请求包的长度 */
	public static final int LENGTH = 4;

	/**
	 * 0表示提取最新的信息，非0表示要求提取大于该时间的信息
	 */
	private long lastDate;

	/**
	 * Copies the static LAST_DATE at construction, so changing LAST_DATE later affects only
	 * requests created afterwards.
	 */
	public ReqCurrentFinanceData() {
		super();
		this.lastDate = LAST_DATE;
	}

	/**
	 * 新建请求包时使用的默认时间，默认【0】
	 */
	public static long LAST_DATE = 0;

	@Override
	public byte[] toByteArray() {
		byte[] msg = new byte[LENGTH];
		byte[] tmp;
		// 0表示提取最新的信息，非0表示要求提取大于该时间的信息
		tmp = ConvertUtils.longToByte(this.lastDate);
		// Only the first four bytes of longToByte's output are copied, so the packet length stays
		// LENGTH whatever the long holds.
		System.arraycopy(tmp, 0, msg, 0, 4);

		return msg;
	}

	public long getLastDate() {
		return lastDate;
	}

	public void setLastDate(long lastDate) {
		this.lastDate = lastDate;
	}

	/**
	 * Performs no validation and never throws.
	 */
	public void check() throws QuoteAcyException {

	}

	@Override
	public int getLength() {
		return LENGTH;
	}
}
