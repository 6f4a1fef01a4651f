/*
 * Decodes a 16-byte record at fixed offsets: ints at 0 and 4 for newprice and total, then shorts
 * at 8, 10 and 12. Bytes 14 and 15 fall within LENGTH but are not read. The no-arg constructor
 * leaves every field at zero for the setters to fill.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class StockLeadData {

	public static final int LENGTH = 16;

	private int newprice;
	private int total;
	private short nLead;
	private short riseTrend;
	private short fallTrend;

	public StockLeadData() {

	}

	public StockLeadData(byte[] buffer) {
		this(buffer, 0);
	}

	/**
	 * No bounds check is made, so the buffer must hold the whole record from offset; the offset
	 * steps of 4, 4, 2 and 2 match the widths of the fields read.
	 */
	public StockLeadData(byte[] buffer, int offset) {
		this.newprice = ConvertUtils.byteToInt(buffer, offset);
		offset += 4;
		this.total = ConvertUtils.byteToInt(buffer, offset);
		offset += 4;
		this.nLead = ConvertUtils.byteToShort(buffer, offset);
		offset += 2;
		this.riseTrend = ConvertUtils.byteToShort(buffer, offset);
		offset += 2;
		this.fallTrend = ConvertUtils.byteToShort(buffer, offset);
	}

	public int getNewprice() {
		return newprice;
	}

	public void setNewprice(int newprice) {
		this.newprice = newprice;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public short getNLead() {
		return nLead;
	}

	public void setNLead(short nLead) {
		this.nLead = nLead;
	}

	public short getRiseTrend() {
		return riseTrend;
	}

	public void setRiseTrend(short riseTrend) {
		this.riseTrend = riseTrend;
	}

	public short getFallTrend() {
		return fallTrend;
	}

	public void setFallTrend(short fallTrend) {
		this.fallTrend = fallTrend;
	}

}
