/*
 * Holds the 124-byte header of a historical intraday reply. The date and the previous close take 4
 * bytes each, then comes a 112-byte real-time record built for the given code info, then a short
 * count. The constructor leaves alignment unset, and the 2 bytes after the count are not read.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class StockHistoryTrendHead {

	public final static int LENGTH = 124;

	private long m_lDate; // 历史数据日期
	private long m_lPrevClose; // 前收盘
	private AbstractRealTimeData realData;
	short alignment; // 对齐
	private short size;

	public StockHistoryTrendHead(byte[] stream, int offset, CodeInfo codeInfo) throws QuoteAcyException {
		m_lDate = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		m_lPrevClose = ConvertUtils.byteToLong(stream, offset);
		offset += 4;

		// The step is a fixed 112 bytes whatever entity createEntity returns, which puts the count
		// at byte 120 of the header.
		realData = AbstractRealTimeData.createEntity(codeInfo, stream, offset, false);
		offset += 112;

		// HisTrendData does not use this count; it reads records up to the end of the buffer
		// instead.
		size = ConvertUtils.byteToShort(stream, offset);
	}

	public long getM_lDate() {
		return m_lDate;
	}

	public void setM_lDate(long lDate) {
		this.m_lDate = lDate;
	}

	public long getM_lPrevClose() {
		return m_lPrevClose;
	}

	public void setM_lPrevClose(long lPrevClose) {
		this.m_lPrevClose = lPrevClose;
	}

	public AbstractRealTimeData getRealData() {
		return realData;
	}

	public void setRealData(AbstractRealTimeData realData) {
		this.realData = realData;
	}

	public short size() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}

}
