/*
 * Parses one fixed 160-byte historical finance record: a 4-byte report date followed by 39
 * four-byte floats (4 + 156 = 160).
 */
package com.selvolio.mobile.network.quote.protocol.finance;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 历史财务信息结构
 */

public class HisFinanceData {

	/** 历史财务信息的结构 160个字节 */
	public static final int LENGTH = 160;

	/** 报表日期，如20071231 */
	private long date;

	/** 39个财务数值 */
	private float[] data = new float[39];

	public HisFinanceData(byte[] stream, int beginIndex) throws QuoteAcyException {
		super();
		// Rejects a negative offset, or a buffer too short for the whole record, before reading.
		if (beginIndex < 0 || stream.length < beginIndex + HisFinanceData.LENGTH) {
			throw new QuoteAcyException(
					"Not enough byte to construct HisFinanceData object");
		}

		// The int that is read is widened to the long field.
		date = ConvertUtils.byteToInt(stream, beginIndex);
		beginIndex += 4;

		for (int i = 0; i < 39; i++) {
			data[i] = ConvertUtils.byteToFloat(stream, beginIndex);
			beginIndex += 4;
		}
	}

	public HisFinanceData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}


	public long getDate() {
		return date;
	}


	public float[] getData() {
		return data;
	}


}
