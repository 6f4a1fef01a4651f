/*
 * Decodes a 28-byte forex record made of seven 4-byte ints. In order they are open, high, low,
 * current price, buy 1, sell 1 and a runout value.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * @说明：HS forex real time data
 */
public class HSForexRealTimeData extends AbstractRealTimeData {

	public static final int LENGTH = 28;

	private int mRunout;

	public HSForexRealTimeData(byte[] data) {
		this(data, 0);
	}

	/**
	 * Each position is the previous one plus 4, so the fields sit at pos, pos+4 and so on up to
	 * pos+24. That covers the 28 bytes of LENGTH.
	 */
	public HSForexRealTimeData(byte[] data, int pos) {
		int maxPricePos = pos + 4;
		this.open = (long) ConvertUtils.byteToInt(data, pos);
		int minPricePos = maxPricePos + 4;
		this.maxPrice = (long) ConvertUtils.byteToInt(data, maxPricePos);
		int newPricePos = minPricePos + 4;
		this.minPrice = (long) ConvertUtils.byteToInt(data, minPricePos);
		int buyPricePos = newPricePos + 4;
		this.newPrice = (long) ConvertUtils.byteToInt(data, newPricePos);
		int sellPricePos = buyPricePos + 4;
		this.buyPrice1 = (long) ConvertUtils.byteToInt(data, buyPricePos);
		int runoutPos = sellPricePos + 4;
		this.sellPrice1 = (long) ConvertUtils.byteToInt(data, sellPricePos);
		this.mRunout = ConvertUtils.byteToInt(data, runoutPos);
	}

	@Override
	public byte[] toByteArray() {
		byte[] data = null;
		return data;
	}

	public int getRunOut() {
		return this.mRunout;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}
}
