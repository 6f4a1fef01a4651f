/*
 * Holds one 20-byte record of a historical intraday series: price, volume, average price, buy
 * count and sell count, each read from 4 consecutive bytes in that order. HisTrendData reads these
 * records back to back until fewer than 20 bytes remain.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class StockCompHistoryData {

	public static final int LENGTH = 20;

	private long newPrice; // 现价
	private long total; // 量
	private float avgPrice; // 均价
	private long buyCount; // 买嘉数量
	private long sellCount; // 卖嘉数量

	/**
	 * There is no length check here, so the caller must ensure that 20 bytes remain from offset;
	 * HisTrendData's loop condition does that.
	 */
	public StockCompHistoryData(byte[] stream, int offset) {
		newPrice = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		total = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		avgPrice = ConvertUtils.byteToFloat(stream, offset);
		offset += 4;
		buyCount = ConvertUtils.byteToLong(stream, offset);
		// The sell count is read from bytes 16 to 19 of the record, after the buy count at bytes
		// 12 to 15.
		sellCount = ConvertUtils.byteToLong(stream, offset + 4);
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

	public long getBuyCount() {
		return buyCount;
	}

	public float getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(float avgPrice) {
		this.avgPrice = avgPrice;
	}

	public void setBuyCount(long buyCount) {
		this.buyCount = buyCount;
	}

	public long getSellCount() {
		return sellCount;
	}

	public void setSellCount(long sellCount) {
		this.sellCount = sellCount;
	}

}
