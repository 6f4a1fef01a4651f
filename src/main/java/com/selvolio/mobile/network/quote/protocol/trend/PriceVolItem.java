/*
 * Holds one per-minute price and volume pair, 8 bytes on the wire. Price comes from the first 4
 * bytes and volume from the next 4 via ConvertUtils, or both are set directly when AnsTrendData
 * builds items from live ticks.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 分笔项
 */
public class PriceVolItem {

	// 分笔项包大小
	public final static int LENGTH = 8;

	private long newPrice; // 现价
	private long total; // 量

	public PriceVolItem(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}

	public PriceVolItem(byte[] stream, int offset) throws QuoteAcyException {
		// The check runs before any read. For example, a 20-byte buffer with offset 16 throws,
		// because 24 bytes would be needed.
		if (stream.length < offset + LENGTH) {
			throw new QuoteAcyException("Can't Constructs PriceVolItem Object");
		}

		newPrice = ConvertUtils.byteToLong(stream, offset);
		total = ConvertUtils.byteToLong(stream, offset + 4);
	}

	public PriceVolItem() {
	}

	public long getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(long newPrice) {
		this.newPrice = newPrice;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "price: " + newPrice + "; volume: " + total;
	}

}
