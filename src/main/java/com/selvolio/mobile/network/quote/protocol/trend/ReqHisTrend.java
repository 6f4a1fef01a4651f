/*
 * Builds the fixed 12-byte request for one stock's historical intraday data: 8 bytes of code info
 * followed by 4 bytes of the date. check does no validation, and getLength reports the fixed size.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class ReqHisTrend implements QuoteRequest {

	public static final int LENGTH = 12;

	private CodeInfo codeInfo; // 股票代码
	private long m_ldate; // 要取的分笔图日期

	public ReqHisTrend(CodeInfo codeInfo, long ldate) {
		this.codeInfo = codeInfo;
		this.m_ldate = ldate;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public long getM_ldate() {
		return m_ldate;
	}

	public void setM_ldate(long m_ldate) {
		this.m_ldate = m_ldate;
	}

	@Override
	public byte[] toByteArray() {
		byte[] calcTrendReqBS = new byte[LENGTH];

		// Only the first 8 bytes of codeInfo's array are copied. codeInfo must not be null, and if
		// its array is shorter than 8 bytes arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(codeInfo.toByteArray(), 0, calcTrendReqBS, 0, 8);
		// Only the first 4 bytes of longToByte's output go into the request, so the date must be
		// encoded within them.
		System.arraycopy(ConvertUtils.longToByte(m_ldate), 0, calcTrendReqBS, 8, 4);

		return calcTrendReqBS;
	}

	public void check() throws QuoteAcyException {
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

}
