/*
 * Parses one fixed 168-byte current finance record: an 8-byte code block, a 4-byte report date and
 * 39 four-byte floats (8 + 4 + 156 = 168).
 */
package com.selvolio.mobile.network.quote.protocol.finance;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 简易财务信息结构
 */

public class CurrentFinanceData {

	/** 简易财务信息的结构 168个字节 */
	public static final int LENGTH = 168;

	/** 代码信息 */
	private CodeInfo codeInfo;

	/** 报表日期，如20071231 */
	private int date;

	/** 39个财务数值 */
	private float[] data = new float[39];

	public CurrentFinanceData(byte[] stream, int beginIndex)
			throws QuoteAcyException {
		super();
		// Checks that the whole record fits before any read, so a truncated buffer fails with
		// QuoteAcyException rather than an index error partway through.
		if (stream.length < beginIndex + CurrentFinanceData.LENGTH) {
			throw new QuoteAcyException(
					"Not enough byte to construct CurrentFinanceData object");
		}

		// 代码信息 8字节
		this.codeInfo = new CodeInfo(stream, beginIndex);
		beginIndex += 8;
		// 报表日期 4字节
		date = ConvertUtils.byteToInt(stream, beginIndex);
		beginIndex += 4;

		// The count 39 must match both the array size and LENGTH; changing one requires changing
		// the others.
		for (int i = 0; i < 39; i++) {
			data[i] = ConvertUtils.byteToFloat(stream, beginIndex);
			beginIndex += 4;
		}
	}

	public CurrentFinanceData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}


	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}


	public int getDate() {
		return date;
	}


	public void setDate(int date) {
		this.date = date;
	}

}
